/*
 * Mutable model of a TypeScript constructor: documentation lines, parameters that reuse
 * TsMethod.TsParameter, a visibility and the body text. Adders and setters return this for
 * chaining, and getters expose the live lists.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a TypeScript constructor
 */
public class TsConstructor {
    private final List<String> documentation = new ArrayList<>();
    private final List<TsMethod.TsParameter> parameters = new ArrayList<>();
    /**
     * Unlike TsField, where null stands for the default, a constructor starts with an explicit
     * PUBLIC.
     */
    private TsField.TsVisibility visibility = TsField.TsVisibility.PUBLIC; // Public by default
    /**
     * Stays null until setBody is called, unlike TsFunction, whose body starts as an empty string.
     */
    private String body;

    public List<String> getDocumentation() {
        return documentation;
    }

    public TsConstructor addDocumentation(String doc) {
        this.documentation.add(doc);
        return this;
    }

    public List<TsMethod.TsParameter> getParameters() {
        return parameters;
    }

    public TsConstructor addParameter(TsMethod.TsParameter parameter) {
        this.parameters.add(parameter);
        return this;
    }

    /**
     * Both shortcut overloads build a TsMethod.TsParameter and delegate to the single-argument
     * addParameter, so list handling stays in one place.
     */
    public TsConstructor addParameter(String name, String type) {
        return addParameter(new TsMethod.TsParameter(name, type));
    }

    public TsConstructor addParameter(String name, String type, boolean optional) {
        return addParameter(new TsMethod.TsParameter(name, type).setOptional(optional));
    }

    public TsField.TsVisibility getVisibility() {
        return visibility;
    }

    public TsConstructor setVisibility(TsField.TsVisibility visibility) {
        this.visibility = visibility;
        return this;
    }

    public String getBody() {
        return body;
    }

    public TsConstructor setBody(String body) {
        this.body = body;
        return this;
    }
}
