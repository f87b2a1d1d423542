package net.rallemex.joogar.shared.dsl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation used to define TABLE-WIDE indexes
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TableIndexes {
	/**
	 * Define indexes - any field needs to be accessible otherwice.
	 *
	 * @return list of table-wide indexes
	 */
	public TableIndex[] indexes();
}
