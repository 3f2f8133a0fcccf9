package at.ellevik.commons.sqlCompletion.model;

/**
 * A table of the database model, identified by its key.
 */
public record TableModel(Key key)
{
    public record Key(String schema, String name)
    {
    }
}
