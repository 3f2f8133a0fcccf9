/*
 * Checks StripSchemaDelegate against a stub delegate that always finds the users table and echoes
 * the typed text back as insert text. Because the stub changes nothing, any cut in the result
 * comes from the decorator.
 */
package at.ellevik.commons.sqlCompletion.namingStrategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import at.ellevik.commons.sqlCompletion.model.DatabaseModel;
import at.ellevik.commons.sqlCompletion.model.TableModel;

import org.junit.jupiter.api.Test;

class StripSchemaDelegateTest
{
    private final TableModel users = new TableModel(new TableModel.Key("public", "users"));

    /**
     * Finds the one table and writes the text as it was typed.
     */
    private final NamingStrategy delegate = new NamingStrategy()
    {
        @Override
        public TableModel lookupTable(final DatabaseModel databaseModel, final String filteredSchema)
        {
            return users;
        }

        @Override
        public String toInsertText(final String filteredSchema, final TableModel tableModel)
        {
            return filteredSchema;
        }
    };

    private final NamingStrategy strategy = new StripSchemaDelegate(delegate);

    @Test
    void toInsertTextCutsTheSchemaUpToTheFirstDot()
    {
        assertEquals("users", strategy.toInsertText("public.users", users));
        // Text without a dot comes back unchanged.
        assertEquals("users", strategy.toInsertText("users", users));
        // Only the part before the first dot is removed, so a.b.c keeps b.c.
        assertEquals("b.c", strategy.toInsertText("a.b.c", users));
    }

    @Test
    void lookupTableIsTheDelegates()
    {
        // The null database model is fine here because the stub ignores it.
        assertSame(users, strategy.lookupTable(null, "public.users"));
    }
}
