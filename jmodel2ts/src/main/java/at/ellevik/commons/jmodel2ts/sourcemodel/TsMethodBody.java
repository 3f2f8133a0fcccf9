/*
 * Collects a method body as an ordered list of entries, each either a statement or a comment line.
 * render() outputs them in insertion order, joined by newlines. The helper methods wrap variable
 * declarations and returns in statement objects, then append them like any other statement.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a TypeScript method body.
 */
public class TsMethodBody {
    
    /**
     * The sealed BodyEntry type lets render treat both entry kinds the same way while each record
     * keeps its own text rule.
     */
    private final List<BodyEntry> entries = new ArrayList<>();
    
    public TsMethodBody addStatement(TsStatement statement) {
        entries.add(new StatementEntry(statement));
        return this;
    }
    
    public TsMethodBody addVariableDeclaration(String name, String type, String initializer) {
        return addStatement(new TsVariableDeclaration(name, type, initializer));
    }
    
    public TsMethodBody addVariableDeclaration(TsVariableDeclaration.VariableKind kind, String name, String type, String initializer) {
        return addStatement(new TsVariableDeclaration(kind, name, type, initializer));
    }
    
    public TsMethodBody addReturn(String expression) {
        return addStatement(new TsReturnStatement(expression));
    }
    
    public TsMethodBody addComment(String comment) {
        entries.add(new CommentEntry(comment));
        return this;
    }
    
    public String render() {
        StringBuilder sb = new StringBuilder();
        
        for (BodyEntry entry : entries) {
            sb.append(entry.render()).append("\n");
        }
        
        // Remove last newline
        String result = sb.toString();
        // Removes only the newline added after the last entry; with no entries the result is the
        // empty string. Two entries A and B give 'A\nB'.
        if (result.endsWith("\n")) {
            result = result.substring(0, result.length() - 1);
        }
        
        return result;
    }
    
    private sealed interface BodyEntry permits StatementEntry, CommentEntry {
        String render();
    }
    
    private record StatementEntry(TsStatement statement) implements BodyEntry {
        @Override
        public String render() {
            return statement.render();
        }
    }
    
    private record CommentEntry(String comment) implements BodyEntry {
        @Override
        public String render() {
            // Only four spaces are prepended and the text goes in as given, so it must already
            // include any comment marker.
            return "    " + comment;
        }
    }
}
