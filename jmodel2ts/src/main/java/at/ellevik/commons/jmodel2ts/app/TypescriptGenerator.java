/*
 * The generator holds one base folder, the output options and a list of custom exporters.
 * Exporters get the generator itself and call back into createName, createFullName and getBaseDir,
 * so the same naming and folder rules decide both where a file is written and how other files
 * import it. Setters return the generator, so a configuration can be chained before generate is
 * called.
 */
package at.ellevik.commons.jmodel2ts.app;

import at.ellevik.commons.jmodel2ts.api.CustomExporter;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of jmodel2ts: writes one TypeScript file per given class below the base folder,
 * enums through {@link EnumExporterV2}, all other classes through {@link ModelExporterV2}.
 */
public class TypescriptGenerator {

    private final String baseDir;
    /**
     * With the default NONE no localization output is asked for; the test switches to
     * ANGULAR_LOCALIZE to get the I18n classes.
     */
    private LocalizationType localizationType = LocalizationType.NONE;
    private boolean generateRuntimeInfo;
    private boolean generatePropertyAccessor;
    private boolean jsonPropertyModelClassAsString;
    /**
     * Simple names from different packages still land in different files, because createFullName
     * prefixes the package path.
     */
    private ClassNameConverter classNameConverter = Class::getSimpleName;
    /**
     * Kept in insertion order; the first exporter whose isAssignableFrom accepts a class wins.
     */
    private final List<CustomExporter> customExporters = new ArrayList<>();

    public TypescriptGenerator(String baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * Writes {@code <base>/<createFullName>.ts} for each class; a matching custom exporter writes
     * the file into its own base folder instead.
     */
    public void generate(Class<?>... classes) throws IOException {
        for (Class<?> clazz : classes) {
            // getBaseDir repeats this lookup with the same first-match rule, so the folder written
            // to here is the one importers point at.
            CustomExporter customExporter = findCustomExporter(clazz);
            String classBaseDir = getBaseDir(clazz);
            String fullName = createFullName(clazz);
            // Only enums take the enum exporter; interfaces go to ModelExporterV2 too, which the
            // test expects to render an abstract class.
            AbstractModelExporter exporter = clazz.isEnum()
                    ? new EnumExporterV2(this, clazz, fullName, classBaseDir)
                    : new ModelExporterV2(this, clazz, fullName, classBaseDir);
            Path file = Path.of(classBaseDir, fullName + ".ts");
            // The package part of the full name adds nested folders, which must exist before the
            // writer opens the file.
            Files.createDirectories(file.getParent());
            // Files.newBufferedWriter truncates an existing file, and the writer is closed even if
            // export throws; such an IOException ends the loop and leaves later classes unwritten.
            try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(file))) {
                if (customExporter != null) {
                    // The custom exporter gets the ready exporter and may wrap its output, as the
                    // test does by writing a header line before calling export.
                    customExporter.export(this, exporter, clazz, fullName, classBaseDir, writer);
                } else {
                    exporter.export(writer);
                }
            }
        }
    }

    public String createName(Class<?> clazz) {
        return classNameConverter.getNgClassName(clazz);
    }

    /**
     * Kebab case of a TypeScript name: {@code LightColor} gives {@code light-color}.
     */
    public String createSelectorName(String name) {
        // A hyphen goes only between a lowercase letter or digit and an uppercase letter:
        // "ColorI18n" gives "color-i18n", while "URLPart" gives "urlpart".
        return name.replaceAll("([a-z0-9])([A-Z])", "$1-$2").toLowerCase();
    }

    /**
     * The file's path below its base folder, without {@code .ts}: package path, then the name.
     */
    public String createFullName(Class<?> clazz) {
        // The dots become slashes: Person in at.ellevik.commons.examples.jmodel2ts gives
        // "at/ellevik/commons/examples/jmodel2ts/Person".
        return clazz.getPackageName().replace('.', '/') + "/" + createName(clazz);
    }

    /**
     * The base folder the class is written to, which its importers point at.
     */
    String getBaseDir(Class<?> clazz) {
        CustomExporter customExporter = findCustomExporter(clazz);
        return customExporter != null ? customExporter.getBaseDir() : baseDir;
    }

    private CustomExporter findCustomExporter(Class<?> clazz) {
        // Linear search, repeated on every call; an empty list gives null, which makes callers use
        // the default base folder.
        return customExporters.stream().filter(e -> e.isAssignableFrom(clazz)).findFirst().orElse(null);
    }

    public TypescriptGenerator addCustomExporter(CustomExporter customExporter) {
        customExporters.add(customExporter);
        return this;
    }

    public LocalizationType getLocalizationType() {
        return localizationType;
    }

    public TypescriptGenerator setLocalizationType(LocalizationType localizationType) {
        this.localizationType = localizationType;
        return this;
    }

    public boolean isGenerateRuntimeInfo() {
        return generateRuntimeInfo;
    }

    public TypescriptGenerator setGenerateRuntimeInfo(boolean generateRuntimeInfo) {
        this.generateRuntimeInfo = generateRuntimeInfo;
        return this;
    }

    public boolean isGeneratePropertyAccessor() {
        return generatePropertyAccessor;
    }

    public TypescriptGenerator setGeneratePropertyAccessor(boolean generatePropertyAccessor) {
        this.generatePropertyAccessor = generatePropertyAccessor;
        return this;
    }

    public boolean isJsonPropertyModelClassAsString() {
        return jsonPropertyModelClassAsString;
    }

    public TypescriptGenerator setJsonPropertyModelClassAsString(boolean jsonPropertyModelClassAsString) {
        this.jsonPropertyModelClassAsString = jsonPropertyModelClassAsString;
        return this;
    }

    public TypescriptGenerator setClassNameConverter(ClassNameConverter classNameConverter) {
        this.classNameConverter = classNameConverter;
        return this;
    }
}
