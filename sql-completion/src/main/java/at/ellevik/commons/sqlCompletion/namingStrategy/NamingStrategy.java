/*
 * Resolves a table in a DatabaseModel from a filtered schema string, and renders a table back as
 * text to insert.
 */
package at.ellevik.commons.sqlCompletion.namingStrategy;

import at.ellevik.commons.sqlCompletion.model.DatabaseModel;
import at.ellevik.commons.sqlCompletion.model.TableModel;

public interface NamingStrategy
{
    TableModel lookupTable(final DatabaseModel databaseModel, final String filteredSchema);

    String toInsertText(final String filteredSchema, final TableModel tableModel);
}
