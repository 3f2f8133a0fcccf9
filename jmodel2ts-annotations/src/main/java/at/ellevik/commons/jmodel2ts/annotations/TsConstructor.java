/*
 * Holds two flags: render defaults to true and optional to false.
 */
package at.ellevik.commons.jmodel2ts.annotations;

public @interface TsConstructor {
    boolean render() default true;
    boolean optional() default false;
}
