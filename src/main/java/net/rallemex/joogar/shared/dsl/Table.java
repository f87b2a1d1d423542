package net.rallemex.joogar.shared.dsl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation used for marking class as table for specific ORM object.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	/**
	 * @return name of the table
	 */
	public String name() default "";
}
