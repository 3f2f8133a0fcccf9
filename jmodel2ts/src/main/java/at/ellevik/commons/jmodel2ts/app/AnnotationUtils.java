/*
 * Answers whether an annotation marks a reflective element, either as a declaration annotation or
 * as a type-use annotation on the element's declared type. It is a stateless static helper, and
 * the private constructor blocks instantiation.
 */
package at.ellevik.commons.jmodel2ts.app;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

final class AnnotationUtils {

    private AnnotationUtils() {
    }

    /**
     * Check if an annotation is present, including checks for type annotations
     *
     * <p> Example: Check field {@code @Converter(converterClass = XY.class) String val;}
     *
     * <ol>
     *   <li>field.isAnnotationPresent(Converter)</li>
     *   <li>field.getAnnotatedType.isAnnotationPresent(Converter)</li>
     * </ol>
     */
    static boolean isAnnotationPresent(AnnotatedElement element, final Class<? extends Annotation> annoClass) {
        // Declaration annotations are checked first, so a hit here skips the type lookup entirely.
        if (element.isAnnotationPresent(annoClass)) {
            return true;
        }

        final boolean annotationPresent;
        // Fields and parameters check their annotated type, and methods check their annotated
        // return type; any other element, such as a Class, yields false once the direct check has
        // failed.
        if (element instanceof final Field field) {
            annotationPresent = field.getAnnotatedType().isAnnotationPresent(annoClass);
        } else if (element instanceof final Parameter parameter) {
            annotationPresent = parameter.getAnnotatedType().isAnnotationPresent(annoClass);
        } else if (element instanceof final Method method) {
            annotationPresent = method.getAnnotatedReturnType().isAnnotationPresent(annoClass);
        } else {
            annotationPresent = false;
        }

        return annotationPresent;
    }

}
