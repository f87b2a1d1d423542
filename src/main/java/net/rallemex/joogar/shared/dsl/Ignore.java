package net.rallemex.joogar.shared.dsl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation used for marking field as ignored - it will not be used for reflection to match db
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Ignore {

}
