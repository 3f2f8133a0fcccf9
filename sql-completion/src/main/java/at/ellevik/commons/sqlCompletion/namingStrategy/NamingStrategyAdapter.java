/*
 * Wraps another NamingStrategy and answers table lookups and insert-text requests by passing the
 * same arguments on to it. A subclass can then replace one of the two and keep the wrapped
 * behaviour for the other.
 */
package at.ellevik.commons.sqlCompletion.namingStrategy;

import at.ellevik.commons.sqlCompletion.model.DatabaseModel;
import at.ellevik.commons.sqlCompletion.model.TableModel;

/**
 * Forwards both methods to the delegate; subclasses override what they change.
 */
public class NamingStrategyAdapter implements NamingStrategy
{
    /**
     * Set once in the constructor; every call goes to it.
     */
    private final NamingStrategy delegate;

    public NamingStrategyAdapter(final NamingStrategy delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public TableModel lookupTable(final DatabaseModel databaseModel, final String filteredSchema)
    {
        return delegate.lookupTable(databaseModel, filteredSchema);
    }

    @Override
    public String toInsertText(final String filteredSchema, final TableModel tableModel)
    {
        return delegate.toInsertText(filteredSchema, tableModel);
    }
}
