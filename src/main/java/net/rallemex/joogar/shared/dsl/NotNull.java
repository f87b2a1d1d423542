package net.rallemex.joogar.shared.dsl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation used to mark column as NOT NULL column
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NotNull {

}
