package net.rallemex.joogar.shared.dsl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One table-wide index; columns are given by field name.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TableIndex {

	public String[] columns();
}
