/*
 * Annotation whose value IntelliJ treats as TypeScript; the prefix turns off type checking and
 * import inspections for that snippet.
 */
package at.ellevik.commons.jmodel2ts.annotations;

import org.intellij.lang.annotations.Language;

public @interface TsImport {
    @Language(value = "TypeScript", prefix = """
            // @ts-nocheck
            // noinspection ES6UnusedImports
            // noinspection TypeScriptCheckImport
            """)
    String value();
}
