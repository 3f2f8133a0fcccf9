/*
 * Annotation holding a TypeScript snippet that IntelliJ edits as TypeScript.
 */
package at.ellevik.commons.jmodel2ts.annotations;

import org.intellij.lang.annotations.Language;

public @interface TsMethod {
    /**
     * The prefix and suffix wrap the value in a dummy class, so the IDE parses it as a class
     * member and hides unresolved-name warnings.
     */
    @Language(value = "TypeScript", prefix = """
                    // @ts-nocheck
                    // noinspection TypeScriptUnresolvedVariable
                    // noinspection TypeScriptUnresolvedFunction
                    
                     class dummy {
                    """,
            suffix = """
                    }
                    """)
    String value();
}
