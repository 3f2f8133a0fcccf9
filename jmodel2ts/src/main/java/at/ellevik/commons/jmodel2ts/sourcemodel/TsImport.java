/*
 * Holds one TypeScript import as plain data: the module path, an optional default binding, a list
 * of named bindings and a raw flag. It meets the TsDeclaration contract by using the module as its
 * name, returning no documentation and never reporting itself as exported. Equality and hashing
 * cover only the module, the default import and the named imports, so two imports that differ only
 * in the raw flag are equal.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

import java.util.List;
import java.util.Objects;

/**
 * Represents a TypeScript import statement.
 */
public class TsImport implements TsDeclaration {
    
    private final String module;
    private final String defaultImport;
    private final List<String> namedImports;
    private boolean rawImport = false;
    
    public TsImport(String module, String defaultImport) {
        this.module = module;
        this.defaultImport = defaultImport;
        // The default-only constructor stores an empty immutable list, so hasNamedImports is
        // false. The other two constructors keep the caller's list as given, and hasNamedImports
        // needs that list to be non-null.
        this.namedImports = List.of();
    }
    
    public TsImport(String module, List<String> namedImports) {
        this.module = module;
        this.defaultImport = null;
        this.namedImports = namedImports;
    }
    
    public TsImport(String module, String defaultImport, List<String> namedImports) {
        this.module = module;
        this.defaultImport = defaultImport;
        this.namedImports = namedImports;
    }
    
    public String getModule() {
        return module;
    }
    
    public String getDefaultImport() {
        return defaultImport;
    }
    
    public List<String> getNamedImports() {
        return namedImports;
    }
    
    public boolean hasDefaultImport() {
        // Only null counts as absent, so an empty default name still reports true.
        return defaultImport != null;
    }
    
    public boolean hasNamedImports() {
        return !namedImports.isEmpty();
    }
    
    public boolean isRawImport() {
        return rawImport;
    }
    
    /**
     * The raw flag is the only mutable state here, and it has no effect on equals, hashCode or
     * toString.
     */
    public void setRawImport(boolean rawImport) {
        this.rawImport = rawImport;
    }
    
    @Override
    public String getName() {
        return module; // Use module as identifier for imports
    }
    
    @Override
    public List<String> getDocumentation() {
        return List.of();
    }
    
    @Override
    public boolean isExported() {
        return false; // Imports are not exported
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TsImport tsImport = (TsImport) o;
        // List equality is order-sensitive. Imports that name the same bindings in a different
        // order are therefore not equal and hash differently.
        return Objects.equals(module, tsImport.module) &&
               Objects.equals(defaultImport, tsImport.defaultImport) &&
               Objects.equals(namedImports, tsImport.namedImports);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(module, defaultImport, namedImports);
    }
    
    @Override
    public String toString() {
        return "TsImport{" +
               "module='" + module + '\'' +
               ", defaultImport='" + defaultImport + '\'' +
               ", namedImports=" + namedImports +
               '}';
    }
}
