/*
 * Describes one TypeScript method as mutable data: a fixed name and return type, documentation
 * lines, decorators, parameters, visibility, modifier flags and an optional body text. Every
 * setter and add method returns the same instance for chaining, and the list getters return the
 * live internal lists. The nested TsParameter class models each parameter. The addParameter
 * overloads build one from a name and type, so callers need not construct it themselves.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a TypeScript class method.
 */
public class TsMethod {
    
    private final String name;
    private final String returnType;
    private final List<String> documentation = new ArrayList<>();
    private final List<TsDecorator> decorators = new ArrayList<>();
    private final List<TsParameter> parameters = new ArrayList<>();
    /**
     * Visibility reuses the field enum and starts as PUBLIC. Every flag below starts false, and
     * the body starts null.
     */
    private TsField.TsVisibility visibility = TsField.TsVisibility.PUBLIC;
    /**
     * The trailing underscores allow static and abstract as field names, since both are Java
     * keywords.
     */
    private boolean static_ = false;
    private boolean override = false;
    private boolean abstract_ = false;
    /**
     * Getter, setter, static, abstract and override are independent booleans. None of these
     * setters clears another flag.
     */
    private boolean getter = false;
    private boolean setter = false;
    /**
     * Raw body text, stored as a plain string; it stays null until setBody is called.
     */
    private String body;
    
    public TsMethod(String name, String returnType) {
        this.name = name;
        this.returnType = returnType;
    }
    
    public String getName() {
        return name;
    }
    
    public String getReturnType() {
        return returnType;
    }
    
    public List<String> getDocumentation() {
        return documentation;
    }
    
    public TsMethod addDocumentation(String doc) {
        documentation.add(doc);
        return this;
    }
    
    public List<TsDecorator> getDecorators() {
        return decorators;
    }
    
    public TsMethod addDecorator(TsDecorator decorator) {
        decorators.add(decorator);
        return this;
    }
    
    public List<TsParameter> getParameters() {
        return parameters;
    }
    
    public TsMethod addParameter(TsParameter parameter) {
        parameters.add(parameter);
        return this;
    }
    
    /**
     * Wraps the name and type in a new required TsParameter and appends it through
     * addParameter(TsParameter).
     */
    public TsMethod addParameter(String name, String type) {
        return addParameter(new TsParameter(name, type));
    }
    
    public TsMethod addParameter(String name, String type, boolean optional) {
        // Sets the optional flag before appending. For example, addParameter("id", "string", true)
        // adds an optional parameter named id of type string.
        return addParameter(new TsParameter(name, type).setOptional(optional));
    }
    
    public TsField.TsVisibility getVisibility() {
        return visibility;
    }
    
    public TsMethod setVisibility(TsField.TsVisibility visibility) {
        this.visibility = visibility;
        return this;
    }
    
    public boolean isStatic() {
        return static_;
    }
    
    public TsMethod setStatic(boolean static_) {
        this.static_ = static_;
        return this;
    }
    
    public boolean isOverride() {
        return override;
    }
    
    public TsMethod setOverride(boolean override) {
        this.override = override;
        return this;
    }
    
    public boolean isAbstract() {
        return abstract_;
    }
    
    public TsMethod setAbstract(boolean abstract_) {
        this.abstract_ = abstract_;
        return this;
    }
    
    public boolean isGetter() {
        return getter;
    }
    
    public TsMethod setGetter(boolean getter) {
        this.getter = getter;
        return this;
    }
    
    public boolean isSetter() {
        return setter;
    }
    
    public TsMethod setSetter(boolean setter) {
        this.setter = setter;
        return this;
    }
    
    public String getBody() {
        return body;
    }
    
    public TsMethod setBody(String body) {
        this.body = body;
        return this;
    }
    
    /**
     * Represents a method parameter.
     */
    public static class TsParameter {
        
        private final String name;
        private final String type;
        /**
         * A new parameter starts required and with no default value. The two are stored
         * separately, and neither setter changes the other.
         */
        private boolean optional = false;
        private String defaultValue;
        
        public TsParameter(String name, String type) {
            this.name = name;
            this.type = type;
        }
        
        public String getName() {
            return name;
        }
        
        public String getType() {
            return type;
        }
        
        public boolean isOptional() {
            return optional;
        }
        
        public TsParameter setOptional(boolean optional) {
            this.optional = optional;
            return this;
        }
        
        public String getDefaultValue() {
            return defaultValue;
        }
        
        public TsParameter setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }
    }
}
