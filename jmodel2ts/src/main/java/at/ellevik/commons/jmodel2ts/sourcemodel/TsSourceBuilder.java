/*
 * Offers a fluent way to assemble a TsSourceFile. The top-level builder writes comments and
 * imports straight into one shared file, while addClass, addInterface and addEnum open nested
 * builders that work on a fresh model object. A nested element reaches the file only when its end
 * method runs, and that method also returns the parent builder so the chain can go on. Field and
 * method builders return to whichever class or interface builder opened them, and constructors can
 * be opened only under a class.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

/**
 * Builder for creating TypeScript source files.
 */
public class TsSourceBuilder {
    
    /**
     * The single file that every nested builder writes into through parent.sourceFile. It is
     * created with the builder and never replaced.
     */
    private final TsSourceFile sourceFile = new TsSourceFile();
    
    public static TsSourceBuilder create() {
        return new TsSourceBuilder();
    }
    
    public TsSourceBuilder addComment(String comment) {
        // Comments are added as TsComment declarations through the same addDeclaration path used
        // for other declarations.
        sourceFile.addDeclaration(new TsComment(comment));
        return this;
    }
    
    public TsSourceBuilder addImport(String module, String... namedImports) {
        // With no named imports the varargs array is empty. What that produces is decided by
        // TsSourceFile.addImport.
        sourceFile.addImport(module, namedImports);
        return this;
    }
    
    public TsSourceBuilder addDefaultImport(String module, String defaultImport) {
        sourceFile.addDefaultImport(module, defaultImport);
        return this;
    }
    
    /**
     * Builder for creating TypeScript classes.
     */
    public TsClassBuilder addClass(String name) {
        // The new class is not in the file yet. It is added only when endClass is called, so a
        // class builder that is dropped before then adds nothing.
        return new TsClassBuilder(this, name);
    }
    
    /**
     * Builder for creating TypeScript interfaces.
     */
    public TsInterfaceBuilder addInterface(String name) {
        return new TsInterfaceBuilder(this, name);
    }
    
    /**
     * Builder for creating TypeScript enums.
     */
    public TsEnumBuilder addEnum(String name) {
        // Like the class and interface builders, the enum is added to the file only by endEnum.
        return new TsEnumBuilder(this, name);
    }
    
    /**
     * Builds the TypeScript source file.
     */
    public TsSourceFile build() {
        // Returns the same instance the builder keeps writing to, not a copy, so later builder
        // calls still change it.
        return sourceFile;
    }
    
    /**
     * Renders the TypeScript source file to a string.
     */
    public String render() {
        // A new renderer is created on each call. The output includes only elements whose end
        // method has already run.
        TsSourceRenderer renderer = new TsSourceRenderer();
        return renderer.render(sourceFile);
    }
    
    /**
     * Builder for TypeScript classes.
     */
    public static class TsClassBuilder {
        
        private final TsSourceBuilder parent;
        private final TsClass tsClass;
        
        /**
         * The constructor is private, so class builders come only from addClass, which ties each
         * one to this source builder.
         */
        private TsClassBuilder(TsSourceBuilder parent, String name) {
            this.parent = parent;
            this.tsClass = new TsClass(name);
        }
        
        public TsClassBuilder setAbstract(boolean abstract_) {
            tsClass.setAbstract(abstract_);
            return this;
        }
        
        public TsClassBuilder setExported(boolean exported) {
            tsClass.setExported(exported);
            return this;
        }
        
        public TsClassBuilder extendsClass(String extendsClass) {
            tsClass.setExtendsClass(extendsClass);
            return this;
        }
        
        public TsClassBuilder implementsInterface(String interface_) {
            tsClass.addImplementsInterface(interface_);
            return this;
        }
        
        public TsClassBuilder addTypeParameter(String typeParameter) {
            tsClass.addTypeParameter(typeParameter);
            return this;
        }
        
        public TsClassBuilder addDocumentation(String doc) {
            tsClass.addDocumentation(doc);
            return this;
        }
        
        /**
         * Builds a TsDecorator and adds the arguments in the order given. With no arguments the
         * decorator is added with none.
         */
        public TsClassBuilder addDecorator(String name, String... args) {
            TsDecorator decorator = new TsDecorator(name);
            for (String arg : args) {
                decorator.addArgument(arg);
            }
            tsClass.addDecorator(decorator);
            return this;
        }
        
        public TsClassBuilder addDecorator(TsDecorator decorator) {
            tsClass.addDecorator(decorator);
            return this;
        }
        
        /**
         * Opens a field builder tied to this class; the field is added to the class only when
         * endField runs.
         */
        public TsFieldBuilder addField(String name, String type) {
            return new TsFieldBuilder(this, name, type);
        }
        
        public TsMethodBuilder addMethod(String name, String returnType) {
            return new TsMethodBuilder(this, name, returnType);
        }
        
        /**
         * Constructors can be opened only from a class builder; the interface builder offers
         * nothing like this.
         */
        public TsConstructorBuilder addConstructor() {
            return new TsConstructorBuilder(this);
        }
        
        public TsSourceBuilder endClass() {
            // Hands the class model to the shared file and returns the source builder, so further
            // top-level elements can follow.
            parent.sourceFile.addClass(tsClass);
            return parent;
        }
        
        // Internal methods for builders to add elements
        private void addField(TsField field) {
            tsClass.addField(field);
        }
        
        private void addMethod(TsMethod method) {
            tsClass.addMethod(method);
        }
        
        private void addConstructor(TsConstructor constructor) {
            tsClass.addConstructor(constructor);
        }
    }
    
    /**
     * Builder for TypeScript interfaces.
     */
    public static class TsInterfaceBuilder {
        
        private final TsSourceBuilder parent;
        private final TsInterface tsInterface;
        
        /**
         * Private for the same reason as the class builder: only addInterface creates these.
         */
        private TsInterfaceBuilder(TsSourceBuilder parent, String name) {
            this.parent = parent;
            this.tsInterface = new TsInterface(name);
        }
        
        public TsInterfaceBuilder setExported(boolean exported) {
            tsInterface.setExported(exported);
            return this;
        }
        
        public TsInterfaceBuilder extendsInterface(String interface_) {
            tsInterface.addExtendsInterface(interface_);
            return this;
        }
        
        public TsInterfaceBuilder addTypeParameter(String typeParameter) {
            tsInterface.addTypeParameter(typeParameter);
            return this;
        }
        
        public TsInterfaceBuilder addDocumentation(String doc) {
            tsInterface.addDocumentation(doc);
            return this;
        }
        
        public TsFieldBuilder addField(String name, String type) {
            return new TsFieldBuilder(this, name, type);
        }
        
        public TsMethodBuilder addMethod(String name, String returnType) {
            return new TsMethodBuilder(this, name, returnType);
        }
        
        public TsSourceBuilder endInterface() {
            // The interface, with every field and method already ended, is added to the shared
            // file only now.
            parent.sourceFile.addInterface(tsInterface);
            return parent;
        }
        
        // Internal methods for builders to add elements
        private void addField(TsField field) {
            tsInterface.addField(field);
        }
        
        private void addMethod(TsMethod method) {
            tsInterface.addMethod(method);
        }
    }
    
    /**
     * Builder for TypeScript enums.
     */
    public static class TsEnumBuilder {
        
        private final TsSourceBuilder parent;
        private final TsEnum tsEnum;
        
        private TsEnumBuilder(TsSourceBuilder parent, String name) {
            this.parent = parent;
            this.tsEnum = new TsEnum(name);
        }
        
        public TsEnumBuilder setExported(boolean exported) {
            tsEnum.setExported(exported);
            return this;
        }
        
        public TsEnumBuilder addDocumentation(String doc) {
            tsEnum.addDocumentation(doc);
            return this;
        }
        
        /**
         * Passes the plain name and value to TsEnum.addValue. The three-argument form below builds
         * the TsEnumValue itself so it can attach documentation first.
         */
        public TsEnumBuilder addValue(String name, String value) {
            tsEnum.addValue(name, value);
            return this;
        }
        
        public TsEnumBuilder addValue(String name, String value, String documentation) {
            TsEnum.TsEnumValue enumValue = new TsEnum.TsEnumValue(name, value);
            // A single documentation line is added as given; this method does not check for null.
            enumValue.addDocumentation(documentation);
            tsEnum.addValue(enumValue);
            return this;
        }
        
        public TsSourceBuilder endEnum() {
            parent.sourceFile.addEnum(tsEnum);
            return parent;
        }
    }
    
    /**
     * Builder for TypeScript fields.
     */
    public static class TsFieldBuilder {
        
        /**
         * Typed as Object because it holds either parent kind. endField checks the actual type at
         * run time to decide where the field goes.
         */
        private final Object parent; // Can be TsClassBuilder or TsInterfaceBuilder
        private final TsField tsField;
        
        /**
         * There is one private constructor per parent type, so a field builder can only be made
         * with a class or interface builder as its parent.
         */
        private TsFieldBuilder(TsClassBuilder parent, String name, String type) {
            this.parent = parent;
            this.tsField = new TsField(name, type);
        }
        
        private TsFieldBuilder(TsInterfaceBuilder parent, String name, String type) {
            this.parent = parent;
            this.tsField = new TsField(name, type);
        }
        
        public TsFieldBuilder setOptional(boolean optional) {
            tsField.setOptional(optional);
            return this;
        }
        
        public TsFieldBuilder setReadonly(boolean readonly) {
            tsField.setReadonly(readonly);
            return this;
        }
        
        public TsFieldBuilder setStatic(boolean static_) {
            tsField.setStatic(static_);
            return this;
        }
        
        public TsFieldBuilder setOverride(boolean override) {
            tsField.setOverride(override);
            return this;
        }
        
        public TsFieldBuilder setVisibility(TsField.TsVisibility visibility) {
            tsField.setVisibility(visibility);
            return this;
        }
        
        public TsFieldBuilder setInitialValue(String initialValue) {
            tsField.setInitialValue(initialValue);
            return this;
        }
        
        public TsFieldBuilder addDocumentation(String doc) {
            tsField.addDocumentation(doc);
            return this;
        }
        
        public TsFieldBuilder addDecorator(String name, String... args) {
            TsDecorator decorator = new TsDecorator(name);
            for (String arg : args) {
                decorator.addArgument(arg);
            }
            tsField.addDecorator(decorator);
            return this;
        }
        
        public TsFieldBuilder addDecorator(TsDecorator decorator) {
            tsField.addDecorator(decorator);
            return this;
        }
        
        @SuppressWarnings("unchecked")
        public <T> T endField() {
            if (parent instanceof TsSourceBuilder.TsClassBuilder classBuilder) {
                classBuilder.addField(tsField);
                return (T) classBuilder;
            } else if (parent instanceof TsSourceBuilder.TsInterfaceBuilder interfaceBuilder) {
                interfaceBuilder.addField(tsField);
                return (T) interfaceBuilder;
            }
            // Reached only if parent is neither builder kind, which the two constructors rule out.
            throw new IllegalStateException("Unknown parent type");
        }
    }
    
    /**
     * Builder for TypeScript methods.
     */
    public static class TsMethodBuilder {
        
        /**
         * Uses the same scheme as the field builder: endMethod resolves the parent's real type.
         */
        private final Object parent; // Can be TsClassBuilder or TsInterfaceBuilder
        private final TsMethod tsMethod;
        
        private TsMethodBuilder(TsClassBuilder parent, String name, String returnType) {
            this.parent = parent;
            this.tsMethod = new TsMethod(name, returnType);
        }
        
        private TsMethodBuilder(TsInterfaceBuilder parent, String name, String returnType) {
            this.parent = parent;
            this.tsMethod = new TsMethod(name, returnType);
        }
        
        public TsMethodBuilder setStatic(boolean static_) {
            tsMethod.setStatic(static_);
            return this;
        }
        
        public TsMethodBuilder setOverride(boolean override) {
            tsMethod.setOverride(override);
            return this;
        }
        
        public TsMethodBuilder setAbstract(boolean abstract_) {
            tsMethod.setAbstract(abstract_);
            return this;
        }
        
        public TsMethodBuilder setGetter(boolean getter) {
            tsMethod.setGetter(getter);
            return this;
        }
        
        public TsMethodBuilder setSetter(boolean setter) {
            tsMethod.setSetter(setter);
            return this;
        }
        
        public TsMethodBuilder setVisibility(TsField.TsVisibility visibility) {
            tsMethod.setVisibility(visibility);
            return this;
        }
        
        public TsMethodBuilder setBody(String body) {
            tsMethod.setBody(body);
            return this;
        }
        
        public TsMethodBuilder addParameter(String name, String type) {
            tsMethod.addParameter(name, type);
            return this;
        }
        
        public TsMethodBuilder addParameter(String name, String type, boolean optional) {
            tsMethod.addParameter(name, type, optional);
            return this;
        }
        
        public TsMethodBuilder addDocumentation(String doc) {
            tsMethod.addDocumentation(doc);
            return this;
        }
        
        /**
         * Arguments become decorator arguments in the order given, and the decorator joins the
         * method's list after any added earlier.
         */
        public TsMethodBuilder addDecorator(String name, String... args) {
            TsDecorator decorator = new TsDecorator(name);
            for (String arg : args) {
                decorator.addArgument(arg);
            }
            tsMethod.addDecorator(decorator);
            return this;
        }
        
        public TsMethodBuilder addDecorator(TsDecorator decorator) {
            tsMethod.addDecorator(decorator);
            return this;
        }
        
        @SuppressWarnings("unchecked")
        public <T> T endMethod() {
            if (parent instanceof TsSourceBuilder.TsClassBuilder classBuilder) {
                classBuilder.addMethod(tsMethod);
                return (T) classBuilder;
            } else if (parent instanceof TsSourceBuilder.TsInterfaceBuilder interfaceBuilder) {
                interfaceBuilder.addMethod(tsMethod);
                return (T) interfaceBuilder;
            }
            throw new IllegalStateException("Unknown parent type");
        }
    }
    
    /**
     * Builder for TypeScript constructors.
     */
    public static class TsConstructorBuilder {
        
        /**
         * A constructor builder always belongs to a class builder, so endConstructor returns it
         * with no cast.
         */
        private final TsClassBuilder parent;
        private final TsConstructor tsConstructor;
        
        private TsConstructorBuilder(TsClassBuilder parent) {
            this.parent = parent;
            this.tsConstructor = new TsConstructor();
        }
        
        public TsConstructorBuilder setVisibility(TsField.TsVisibility visibility) {
            tsConstructor.setVisibility(visibility);
            return this;
        }
        
        public TsConstructorBuilder setBody(String body) {
            tsConstructor.setBody(body);
            return this;
        }
        
        /**
         * Both parameter overloads pass their arguments unchanged to the constructor model's
         * matching addParameter.
         */
        public TsConstructorBuilder addParameter(String name, String type) {
            tsConstructor.addParameter(name, type);
            return this;
        }
        
        public TsConstructorBuilder addParameter(String name, String type, boolean optional) {
            tsConstructor.addParameter(name, type, optional);
            return this;
        }
        
        public TsConstructorBuilder addDocumentation(String doc) {
            tsConstructor.addDocumentation(doc);
            return this;
        }
        
        public TsClassBuilder endConstructor() {
            // Adds the constructor to the class model now; the class itself still reaches the file
            // only through endClass.
            parent.addConstructor(tsConstructor);
            return parent;
        }
    }
}
