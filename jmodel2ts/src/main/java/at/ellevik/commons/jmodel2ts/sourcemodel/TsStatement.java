package at.ellevik.commons.jmodel2ts.sourcemodel;

/**
 * Base class for TypeScript statements in the source model
 */
public abstract class TsStatement {

    /**
     * Generate TypeScript code for this statement
     *
     * @return the TypeScript code as string
     */
    public abstract String render();
}
