/*
 * Mutable model of a TypeScript class field: a fixed name and type, decorators, documentation,
 * trailing inline comments, modifier flags for visibility, optional, readonly, static and
 * override, and an optional initializer. Setters return this so callers can chain them, as
 * EnumExporterV2 does for its i18n fields. All boolean flags start false, and initialValue starts
 * null.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a TypeScript class field
 */
public class TsField {
    private final String name;
    /**
     * May be null; EnumExporterV2 passes null for i18n fields, which only carry an initializer.
     */
    private final String type;
    private final List<String> documentation = new ArrayList<>();
    private final List<TsDecorator> decorators = new ArrayList<>();
    private final List<String> inlineComments = new ArrayList<>(); // For trailing // comments
    /**
     * This is a three-state value, so an omitted modifier (null) can be told apart from an
     * explicitly set PUBLIC, which EnumExporterV2 sets on its i18n fields.
     */
    private TsVisibility visibility = null; // null means public (default in TypeScript)
    private boolean optional = false;
    private boolean readonly = false;
    private boolean static_ = false;
    private boolean override = false;
    /**
     * Source text used as given, for example a $localize expression; it stays null when no
     * initializer was set.
     */
    private String initialValue;

    public TsField(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<String> getDocumentation() {
        return documentation;
    }

    public TsField addDocumentation(String doc) {
        this.documentation.add(doc);
        return this;
    }

    public List<TsDecorator> getDecorators() {
        return decorators;
    }

    public TsField addDecorator(TsDecorator decorator) {
        this.decorators.add(decorator);
        return this;
    }

    public TsVisibility getVisibility() {
        return visibility;
    }

    public TsField setVisibility(TsVisibility visibility) {
        this.visibility = visibility;
        return this;
    }

    public boolean isOptional() {
        return optional;
    }

    public TsField setOptional(boolean optional) {
        this.optional = optional;
        return this;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public TsField setReadonly(boolean readonly) {
        this.readonly = readonly;
        return this;
    }

    public boolean isStatic() {
        return static_;
    }

    public TsField setStatic(boolean static_) {
        this.static_ = static_;
        return this;
    }

    public boolean isOverride() {
        return override;
    }

    public TsField setOverride(boolean override) {
        this.override = override;
        return this;
    }

    public String getInitialValue() {
        return initialValue;
    }

    public TsField setInitialValue(String initialValue) {
        this.initialValue = initialValue;
        return this;
    }

    /**
     * Inline comments that appear after the field declaration (trailing // comments)
     */
    public List<String> getInlineComments() {
        return inlineComments;
    }

    public TsField addInlineComment(String comment) {
        this.inlineComments.add(comment);
        return this;
    }

    /**
     * Maps each visibility to its TypeScript keyword; TsConstructor uses the same enum.
     */
    public enum TsVisibility {
        PUBLIC("public"),
        PRIVATE("private"),
        PROTECTED("protected");

        private final String keyword;

        TsVisibility(String keyword) {
            this.keyword = keyword;
        }

        public String getKeyword() {
            return keyword;
        }
    }

    /**
     * An alias for addDocumentation, so the text goes into the documentation list and not into
     * inlineComments.
     */
    public TsField addComment(String comment) {
        return addDocumentation(comment);
    }
}
