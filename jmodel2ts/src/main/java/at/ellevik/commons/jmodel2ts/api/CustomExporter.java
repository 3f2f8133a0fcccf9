package at.ellevik.commons.jmodel2ts.api;

import at.ellevik.commons.jmodel2ts.app.AbstractModelExporter;
import at.ellevik.commons.jmodel2ts.app.TypescriptGenerator;

import java.io.PrintWriter;

/**
 * Plug-in export for selected classes. isAssignableFrom decides per class whether export runs.
 * export then writes that class's TypeScript through the given writer, relative to the directory
 * from getBaseDir.
 */
public interface CustomExporter {

    /**
     * Should custom export run for given {@code clazz}
     *
     * @param clazz              current class
     * @return true when custom export should run
     */
    boolean isAssignableFrom(final Class<?> clazz);

    /**
     * Run custom export.
     *
     * <p>
     * Export code using given {@code writer}.
     *
     * @param typescriptGenerator typescript generator instance
     * @param exporter            exporter instance
     * @param clazz               current class
     * @param tsFullClassName     typescript class name
     * @param baseDir             output base dir
     * @param writer              writer
     */
    void export(final TypescriptGenerator typescriptGenerator, final AbstractModelExporter exporter, final Class<?> clazz, final String tsFullClassName,
                final String baseDir, final PrintWriter writer);

    /**
     * Return base output dir for generated code.
     *
     * @return base output dir
     */
    String getBaseDir();

}
