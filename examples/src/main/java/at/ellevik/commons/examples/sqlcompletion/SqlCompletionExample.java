/*
 * Builds an in-memory model of two tables and one reference, and resolves each command-line
 * argument to a table through a naming strategy. It then prints the insert text, or "no such
 * table" when the lookup gives null. The record answers table and reference lookups by scanning
 * its collections. QualifiedNamingStrategy reads the typed text against that model and writes
 * schema-qualified names. main calls only the StripSchemaDelegate wrapped around it.
 */
package at.ellevik.commons.examples.sqlcompletion;

import at.ellevik.commons.sqlCompletion.model.DatabaseModel;
import at.ellevik.commons.sqlCompletion.model.ReferenceModel;
import at.ellevik.commons.sqlCompletion.model.TableModel;
import at.ellevik.commons.sqlCompletion.namingStrategy.NamingStrategy;
import at.ellevik.commons.sqlCompletion.namingStrategy.StripSchemaDelegate;

import java.util.Collection;
import java.util.List;

/**
 * Prints the insert text for each table named in the arguments ({@code schema.name} or
 * {@code name}), from a strategy writing {@code schema.name} wrapped in StripSchemaDelegate.
 */
public class SqlCompletionExample
{
    public static void main(final String[] args)
    {
        final TableModel users = new TableModel(new TableModel.Key("public", "users"));
        final TableModel orders = new TableModel(new TableModel.Key("sales", "orders"));
        // The single reference points from orders to users; lookupReferences checks direction, so
        // asking for users to orders gives an empty list.
        final DatabaseModel databaseModel = new InMemoryDatabaseModel(List.of(users, orders),
                List.of(new ReferenceModel(orders, users)));
        final NamingStrategy namingStrategy = new StripSchemaDelegate(new QualifiedNamingStrategy());
        for (final String typed : args)
        {
            final TableModel table = namingStrategy.lookupTable(databaseModel, typed);
            System.out.println(typed + " -> "
                    + (table == null ? "no such table" : namingStrategy.toInsertText(typed, table)));
        }
    }

    /**
     * The caller's own model: tables and references held in memory.
     */
    record InMemoryDatabaseModel(Collection<TableModel> tables, Collection<ReferenceModel> references)
            implements DatabaseModel
    {
        @Override
        public TableModel lookupTable(final TableModel.Key key)
        {
            // Linear scan for the first table whose key equals the given one; gives null, not an
            // exception, when none matches.
            return tables.stream().filter(table -> table.key().equals(key)).findFirst().orElse(null);
        }

        @Override
        public Collection<TableModel> getTables()
        {
            return tables;
        }

        @Override
        public Collection<ReferenceModel> lookupReferences(final TableModel tableFrom, final TableModel tableTo)
        {
            // Both ends must match in the given order; Stream.toList returns an unmodifiable list,
            // empty when nothing matches.
            return references.stream()
                    .filter(reference -> reference.tableFrom().equals(tableFrom) && reference.tableTo().equals(tableTo))
                    .toList();
        }
    }

    /**
     * Resolves {@code schema.name}, or a bare name in any schema, and writes {@code schema.name}.
     */
    static class QualifiedNamingStrategy implements NamingStrategy
    {
        @Override
        public TableModel lookupTable(final DatabaseModel databaseModel, final String filteredSchema)
        {
            // Only the first dot splits: "sales.orders" gives schema "sales" and name "orders",
            // while "a.b.c" gives schema "a" and name "b.c".
            final int dot = filteredSchema.indexOf('.');
            if( dot > -1 )
            {
                return databaseModel.lookupTable(new TableModel.Key(filteredSchema.substring(0, dot),
                        filteredSchema.substring(dot + 1)));
            }
            // A bare name matches in any schema and takes the first table in the collection's
            // iteration order; "users" finds public.users.
            return databaseModel.getTables().stream()
                    .filter(table -> table.key().name().equals(filteredSchema))
                    .findFirst()
                    .orElse(null);
        }

        @Override
        public String toInsertText(final String filteredSchema, final TableModel tableModel)
        {
            // The typed text is not read; the result always comes from the table's key, for
            // example "sales.orders".
            return tableModel.key().schema() + "." + tableModel.key().name();
        }
    }
}
