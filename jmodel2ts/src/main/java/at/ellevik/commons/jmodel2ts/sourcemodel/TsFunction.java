/*
 * Models a top-level TypeScript function with a fixed name and return type, ordered parameters,
 * documentation lines, a body string and an export flag that starts true. Unlike TsMethod and
 * TsConstructor, it uses its own TsParameter record, which carries an optional flag and a default
 * value, and its body starts as an empty string instead of null.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a TypeScript function declaration
 */
public class TsFunction implements TsDeclaration {
    private final String name;
    private final String returnType;
    private final List<TsParameter> parameters = new ArrayList<>();
    private final List<String> documentation = new ArrayList<>();
    /**
     * Starts empty, so getBody returns null only after setBody(null).
     */
    private String body = ""; // TypeScript function body content
    private boolean exported = true;

    public TsFunction(String name, String returnType) {
        this.name = name;
        this.returnType = returnType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<String> getDocumentation() {
        return documentation;
    }

    @Override
    public boolean isExported() {
        return exported;
    }

    public TsFunction addDocumentation(String doc) {
        documentation.add(doc);
        return this;
    }

    public String getReturnType() {
        return returnType;
    }

    public List<TsParameter> getParameters() {
        return parameters;
    }

    /**
     * The shorter overloads fill the missing parts with false and null, so addParameter("x",
     * "number") stores TsParameter("x", "number", false, null).
     */
    public TsFunction addParameter(String name, String type) {
        this.parameters.add(new TsParameter(name, type, false, null));
        return this;
    }

    public TsFunction addParameter(String name, String type, boolean optional) {
        this.parameters.add(new TsParameter(name, type, optional, null));
        return this;
    }

    public TsFunction addParameter(String name, String type, boolean optional, String defaultValue) {
        this.parameters.add(new TsParameter(name, type, optional, defaultValue));
        return this;
    }

    public String getBody() {
        return body;
    }

    public TsFunction setBody(String body) {
        this.body = body;
        return this;
    }

    public TsFunction setExported(boolean exported) {
        this.exported = exported;
        return this;
    }

    /**
     * hasDefaultValue only tests for null, so an empty default string still counts as present. The
     * optional flag and the default value are independent, and nothing stops a caller from setting
     * both.
     */
    public record TsParameter(String name, String type, boolean optional, String defaultValue) {
        /**
         * Check if parameter has a default value
         */
        public boolean hasDefaultValue() {
            return defaultValue != null;
        }
    }
}
