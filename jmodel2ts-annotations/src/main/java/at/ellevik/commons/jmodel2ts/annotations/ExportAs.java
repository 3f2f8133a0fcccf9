/*
 * Annotation for fields and parameters, kept at runtime, holding optional overrides for the
 * exported type.
 */
package at.ellevik.commons.jmodel2ts.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExportAs {
    // Annotation members cannot default to null, so void.class marks "not set"; the same applies
    // to genericType.
    Class<?> type() default void.class;

    Class<?> genericType() default void.class;

    String tsType() default "";
}
