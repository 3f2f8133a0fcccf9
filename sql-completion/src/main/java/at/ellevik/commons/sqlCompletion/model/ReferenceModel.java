package at.ellevik.commons.sqlCompletion.model;

/**
 * A reference from one table to another.
 */
public record ReferenceModel(TableModel tableFrom, TableModel tableTo)
{
}
