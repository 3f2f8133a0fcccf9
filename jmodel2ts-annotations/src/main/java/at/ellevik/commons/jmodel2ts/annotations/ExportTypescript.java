package at.ellevik.commons.jmodel2ts.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class or enum for TypeScript export and steers how it, its fields and its methods are
 * written.
 */
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExportTypescript {
    TsImport[] imports() default {};

    String methodBody() default "";

    boolean ignore() default false;

    boolean i18n() default true;

    boolean generateTeplateDirectives() default false;

    boolean enumValueFromToString() default false;

    /**
     * Written out as {@code @TsConstructor}, it asks for the explicit constructor.
     */
    TsConstructor constructor() default @TsConstructor(render = false);

    String buildToString() default "";

    TsMethod[] methods() default {};
}
