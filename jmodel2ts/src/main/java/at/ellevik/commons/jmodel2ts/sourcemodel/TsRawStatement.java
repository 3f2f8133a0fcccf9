/*
 * Wraps a fixed statement text that render returns exactly as given, with no indentation added.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

/**
 * Represents a raw TypeScript statement.
 */
public class TsRawStatement extends TsStatement {
    
    private final String content;
    
    public TsRawStatement(String content) {
        this.content = content;
    }
    
    @Override
    public String render() {
        return content;
    }
}
