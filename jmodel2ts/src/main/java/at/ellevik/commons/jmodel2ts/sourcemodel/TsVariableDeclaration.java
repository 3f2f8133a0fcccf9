/*
 * Renders one TypeScript declaration line from a kind, a name and an optional type and
 * initializer.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

/**
 * Represents a TypeScript variable declaration.
 */
public class TsVariableDeclaration extends TsStatement {

    public enum VariableKind {
        CONST,
        LET,
        VAR
    }

    private final VariableKind kind;
    private final String name;
    private final String type;
    private final String initializer;

    /**
     * The kind defaults to CONST.
     */
    public TsVariableDeclaration(String name, String type, String initializer) {
        this(VariableKind.CONST, name, type, initializer);
    }

    public TsVariableDeclaration(VariableKind kind, String name, String type, String initializer) {
        // kind must not be null, because render calls kind.name().
        this.kind = kind;
        this.name = name;
        this.type = type;
        this.initializer = initializer;
    }

    /**
     * Example: LET, "x", "number", "1" renders as "    let x: number = 1".
     */
    @Override
    public String render() {
        // Same indent as TsReturnStatement and no semicolon; a null type or initializer is left out.
        StringBuilder sb = new StringBuilder("    ").append(kind.name().toLowerCase()).append(" ").append(name);
        if (type != null) {
            sb.append(": ").append(type);
        }
        if (initializer != null) {
            sb.append(" = ").append(initializer);
        }
        return sb.toString();
    }
}
