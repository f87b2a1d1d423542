/*
 * Maps domain classes to tables and rows to objects. getFields picks and caches the mapped fields
 * of each class. getTableName and getColumnName derive the SQL names, getColumnType chooses a
 * SQLite type for each Java type, and toObject fills a new instance from the current row. Field
 * access goes through the two abstract native methods a platform subclass supplies, and the public
 * wrappers rethrow IllegalAccessException as RuntimeException.
 */
package net.rallemex.joogar.shared.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.rallemex.joogar.shared.JoogarDatabaseResult;
import net.rallemex.joogar.shared.dsl.Ignore;
import net.rallemex.joogar.shared.dsl.Table;

/**
 * Maps domain classes to tables: every declared field except static, transient and Ignore ones is
 * a column named in lower snake_case (fooBar is foo_bar).
 */
public abstract class ReflectionUtils {

	/**
	 * Filled on first use of each class. Two threads may build a list for the same class at once;
	 * the later put wins, and both lists hold the same fields.
	 */
	private final Map<Class<?>, List<Field>> fields = new ConcurrentHashMap<Class<?>, List<Field>>();

	public abstract void setFieldValueNative(Object gObject, Field gField, Object gValue)
			throws IllegalAccessException;

	public abstract Object getFieldValueNative(Object gObject, Field gField) throws IllegalAccessException;

	public List<Field> getFields(Class<?> gClass) {
		List<Field> result = fields.get(gClass);
		if (result == null) {
			result = new ArrayList<Field>();
			// getDeclaredFields excludes superclass fields, so inherited fields never become
			// columns, and its order is not fixed.
			for (Field field : gClass.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Synthetic fields are skipped too, such as an inner class's reference to its
				// outer instance.
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
						&& !field.isAnnotationPresent(Ignore.class)) {
					result.add(field);
				}
			}
			fields.put(gClass, result);
		}
		return result;
	}

	public String getTableName(Class<?> gClass) {
		Table table = gClass.getAnnotation(Table.class);
		// A Table annotation with an empty name falls back to the simple class name, just as a
		// class with no annotation does.
		return table == null || table.name().isEmpty() ? gClass.getSimpleName() : table.name();
	}

	public String getColumnName(String gFieldName) {
		StringBuilder column = new StringBuilder();
		for (char c : gFieldName.toCharArray()) {
			// Each uppercase letter gets its own underscore: playCount gives play_count, and URL
			// gives _u_r_l.
			if (Character.isUpperCase(c)) {
				column.append('_').append(Character.toLowerCase(c));
			} else {
				column.append(c);
			}
		}
		return column.toString();
	}

	public String getColumnType(Class<?> gType) {
		// float and double, boxed or not, map to REAL.
		if (gType == float.class || gType == double.class || gType == Float.class || gType == Double.class) {
			return "REAL";
		}
		if (gType == byte[].class) {
			return "BLOB";
		}
		// Every other primitive (boolean and char included), every Number subclass and Boolean map
		// to INTEGER. Anything else, such as String, is stored as TEXT.
		return gType.isPrimitive() || Number.class.isAssignableFrom(gType) || gType == Boolean.class ? "INTEGER" : "TEXT";
	}

	public Object getFieldValue(Object gObject, Field gField) {
		try {
			return getFieldValueNative(gObject, gField);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setFieldValue(Object gObject, Field gField, Object gValue) {
		try {
			setFieldValueNative(gObject, gField, gValue);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds an object from the current row; fields without a column in the row keep their
	 * defaults, and SQL NULL leaves primitives at their defaults.
	 */
	public <T> T toObject(JoogarDatabaseResult gResult, Class<T> gClass) {
		T object;
		try {
			// Needs a public no-argument constructor; any failure to create the object is rethrown
			// as a RuntimeException.
			object = gClass.getConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		for (Field field : getFields(gClass)) {
			int index = gResult.getColumnIndex(getColumnName(field.getName()));
			// A negative index means the row has no column for this field, so the field keeps its
			// default value.
			if (index < 0) {
				continue;
			}
			Class<?> type = field.getType();
			Object value;
			if (gResult.isNull(index)) {
				value = null;
			} else if (type == long.class || type == Long.class) {
				value = gResult.getLong(index);
			} else if (type == int.class || type == Integer.class) {
				value = gResult.getInt(index);
			} else if (type == boolean.class || type == Boolean.class) {
				// Booleans are stored as integers, and any nonzero value reads as true.
				value = gResult.getLong(index) != 0;
			} else if (type == float.class || type == Float.class) {
				value = gResult.getFloat(index);
			} else if (type == double.class || type == Double.class) {
				value = gResult.getDouble(index);
			} else if (type == byte[].class) {
				value = gResult.getBlob(index);
			} else {
				value = gResult.getString(index);
			}
			// Null is written only to object fields. A primitive field over a NULL column keeps
			// its default, since null cannot be set on a primitive.
			if (value != null || !type.isPrimitive()) {
				setFieldValue(object, field, value);
			}
		}
		return object;
	}

}
