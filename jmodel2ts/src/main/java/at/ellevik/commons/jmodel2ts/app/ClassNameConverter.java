package at.ellevik.commons.jmodel2ts.app;

/**
 * Maps a Java class to the TypeScript class name used in generated code.
 */
public interface ClassNameConverter {

    /**
     * Callback to get Typescript class name from java class name.
     *
     * @param clazz java class
     * @return Typescript class name
     */
    String getNgClassName(Class<?> clazz);
}
