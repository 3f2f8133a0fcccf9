package at.ellevik.commons.jmodel2ts.sourcemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a complete TypeScript source file
 */
public class TsSourceFile {
    /**
     * Imports, declarations and comments share this one list, and the renderer emits it in
     * insertion order, so an import added after a class is written after that class.
     */
    private final List<TsDeclaration> declarations = new ArrayList<>();

    /**
     * Add an import statement
     *
     * @param tsImport the import to add
     * @return this source file for method chaining
     */
    public TsSourceFile addImport(TsImport tsImport) {
        declarations.add(tsImport);
        return this;
    }

    /**
     * Add a raw import statement as a single line
     *
     * @param importStatement the raw import statement (e.g., "export * from './module';")
     * @return this source file for method chaining
     */
    public TsSourceFile addRawImport(String importStatement) {
        // Create a special import that's marked as raw
        TsImport rawImport = new TsImport(importStatement, (String) null);
        // The whole statement is kept in the module slot; the renderer prints getModule() verbatim
        // only when this flag is set.
        rawImport.setRawImport(true);
        declarations.add(rawImport);
        return this;
    }

    /**
     * Add an import statement
     *
     * @param module       the module to import from
     * @param namedImports the named imports
     * @return this source file for method chaining
     */
    public TsSourceFile addImport(String module, String... namedImports) {
        // List.of throws NullPointerException on a null name; with no names the import gets an
        // empty named list.
        return addImport(new TsImport(module, List.of(namedImports)));
    }

    /**
     * Add a default import statement
     *
     * @param module        the module to import from
     * @param defaultImport the default import name
     * @return this source file for method chaining
     */
    public TsSourceFile addDefaultImport(String module, String defaultImport) {
        return addImport(new TsImport(module, defaultImport));
    }

    /**
     * Add a declaration (class, interface, enum)
     *
     * @param declaration the declaration to add
     * @return this source file for method chaining
     */
    public TsSourceFile addDeclaration(TsDeclaration declaration) {
        declarations.add(declaration);
        return this;
    }

    /**
     * Add a class declaration
     *
     * @param tsClass the class to add
     * @return this source file for method chaining
     */
    public TsSourceFile addClass(TsClass tsClass) {
        return addDeclaration(tsClass);
    }

    /**
     * Add an interface declaration
     *
     * @param tsInterface the interface to add
     * @return this source file for method chaining
     */
    public TsSourceFile addInterface(TsInterface tsInterface) {
        return addDeclaration(tsInterface);
    }

    /**
     * Add an enum declaration
     *
     * @param tsEnum the enum to add
     * @return this source file for method chaining
     */
    public TsSourceFile addEnum(TsEnum tsEnum) {
        return addDeclaration(tsEnum);
    }

    /**
     * Add a function declaration
     *
     * @param tsFunction the function to add
     * @return this source file for method chaining
     */
    public TsSourceFile addFunction(TsFunction tsFunction) {
        return addDeclaration(tsFunction);
    }

    /**
     * Add a comment
     *
     * @param comment the comment to add
     * @return this source file for method chaining
     */
    public TsSourceFile addComment(String comment) {
        addDeclaration(new TsComment(comment));
        return this;
    }

    /**
     * Stream.toList gives an unmodifiable snapshot; adding to it throws and never reaches the
     * file.
     */
    public List<TsImport> getImports() {
        return declarations.stream()
                .filter(d -> d instanceof TsImport)
                .map(d -> (TsImport) d)
                .toList();
    }

    /**
     * Returns the live list, so changes made through it alter what gets rendered.
     */
    public List<TsDeclaration> getDeclarations() {
        return declarations;
    }

    // Raw content that needs to be rendered after all declarations
    private final List<String> rawContent = new ArrayList<>();

    /**
     * Add raw content to be rendered after all declarations
     *
     * @param content the raw content
     * @return this source file for method chaining
     */
    public TsSourceFile addRawContent(String content) {
        // Raw content is always written after every declaration, whatever order the calls were
        // made in.
        rawContent.add(content);
        return this;
    }

    /**
     * Get all raw content
     *
     * @return the raw content list
     */
    public List<String> getRawContent() {
        // Returns the live list, so changes made through it alter what gets rendered.
        return rawContent;
    }
}
