/*
 * Describes a database as tables, found by key or listed whole, plus the references linking a
 * given pair of tables.
 */
package at.ellevik.commons.sqlCompletion.model;

import java.util.Collection;

public interface DatabaseModel
{
    TableModel lookupTable(final TableModel.Key key);

    Collection<TableModel> getTables();

    Collection<ReferenceModel> lookupReferences(final TableModel tableFrom,
                                                final TableModel tableTo);
}
