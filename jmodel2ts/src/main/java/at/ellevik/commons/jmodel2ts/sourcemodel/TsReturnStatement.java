/*
 * Renders four spaces, 'return ' and the stored expression, so 'x' gives '    return x'. No
 * semicolon is added.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

/**
 * Represents a TypeScript return statement.
 */
public class TsReturnStatement extends TsStatement {
    
    private final String expression;
    
    public TsReturnStatement(String expression) {
        this.expression = expression;
    }
    
    @Override
    public String render() {
        return "    return " + expression;
    }
    
    public String getExpression() {
        return expression;
    }
}
