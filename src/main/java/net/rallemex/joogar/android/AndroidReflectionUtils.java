/*
 * Provides the native field access of the shared reflection helper by calling Field.set and
 * Field.get directly, so any IllegalAccessException reaches the caller unchanged.
 */
package net.rallemex.joogar.android;

import java.lang.reflect.Field;

import net.rallemex.joogar.shared.util.ReflectionUtils;

public class AndroidReflectionUtils extends ReflectionUtils {

	@Override
	public void setFieldValueNative(Object gObject, Field gField,
			Object gValue) throws IllegalAccessException {
		gField.set(gObject, gValue);

	}

	@Override
	public Object getFieldValueNative(Object gObject, Field gField)
			throws IllegalAccessException {
		return gField.get(gObject);
	}

}
