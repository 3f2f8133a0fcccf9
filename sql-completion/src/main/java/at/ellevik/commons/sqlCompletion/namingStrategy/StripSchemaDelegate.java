/*
 * Builds on NamingStrategyAdapter with a delegate strategy, and cuts the leading qualifier off the
 * insertion text the adapter returns.
 */
package at.ellevik.commons.sqlCompletion.namingStrategy;

import at.ellevik.commons.sqlCompletion.model.TableModel;

public class StripSchemaDelegate extends NamingStrategyAdapter
{

    public StripSchemaDelegate(final NamingStrategy delegate)
    {
        super(delegate);
    }

    @Override
    public String toInsertText(final String filteredSchema, final TableModel table)
    {
        String ret = super.toInsertText(filteredSchema, table);
        // Only the first dot counts: "sales.orders" becomes "orders", "a.b.c" becomes "b.c", and
        // text without a dot is returned unchanged.
        int pos = ret.indexOf('.');
        if( pos > -1 )
        {
            ret = ret.substring(pos + 1);
        }
        return ret;
    }
}
