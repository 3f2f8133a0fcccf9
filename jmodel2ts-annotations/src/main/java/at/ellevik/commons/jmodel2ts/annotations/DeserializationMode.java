/*
 * Lists three deserialization modes; the shown code attaches no behaviour to any of them.
 */
package at.ellevik.commons.jmodel2ts.annotations;

public enum DeserializationMode {
    DEFAULT,
    USE_META,
    VOID
}
