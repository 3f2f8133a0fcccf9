/*
 * Mutable builder for a TypeScript class declaration that collects name, modifiers, heritage, type
 * parameters, decorators and members for a later rendering step. Setters and adders return this so
 * calls can chain, and getters hand out the live lists, so changes made through them alter the
 * model. Exported starts as true and abstract as false, while extendsClass stays null until set.
 * All lists keep insertion order and accept duplicates.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Represents a TypeScript class declaration
 */
public class TsClass implements TsDeclaration {
    /**
     * Fixed at construction; it is not checked for null or for being a valid identifier.
     */
    private final String name;
    private final List<String> documentation = new ArrayList<>();
    private boolean exported = true;
    private boolean abstract_ = false;
    private String extendsClass;
    private final List<String> implementsInterfaces = new ArrayList<>();
    private final List<String> typeParameters = new ArrayList<>();
    private final List<TsDecorator> decorators = new ArrayList<>();
    private final List<TsField> fields = new ArrayList<>();
    private final List<TsMethod> methods = new ArrayList<>();
    private final List<TsConstructor> constructors = new ArrayList<>();
    /**
     * Stored verbatim, with no escaping or indentation added here.
     */
    private final List<String> rawMembers = new ArrayList<>(); // For special cases and nested classes

    public TsClass(String name) {
        this.name = name;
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

    public TsClass setExported(boolean exported) {
        this.exported = exported;
        return this;
    }

    public TsClass setAbstract(boolean abstract_) {
        this.abstract_ = abstract_;
        return this;
    }

    public boolean isAbstract() {
        return abstract_;
    }

    public TsClass setExtendsClass(String extendsClass) {
        this.extendsClass = extendsClass;
        return this;
    }

    /**
     * Returns an empty Optional when no superclass was set; EnumExporterV2 stores a generic form
     * such as EnumConverter<Color> here.
     */
    public Optional<String> getExtendsClass() {
        return Optional.ofNullable(extendsClass);
    }

    /**
     * Interface names are kept as plain strings and are not checked for duplicates.
     */
    public TsClass addImplementsInterface(String interface_) {
        this.implementsInterfaces.add(interface_);
        return this;
    }

    public List<String> getImplementsInterfaces() {
        return implementsInterfaces;
    }

    /**
     * Each entry is the parameter text as written, for example T or T extends object.
     */
    public TsClass addTypeParameter(String typeParameter) {
        this.typeParameters.add(typeParameter);
        return this;
    }

    public List<String> getTypeParameters() {
        return typeParameters;
    }

    public TsClass addDecorator(TsDecorator decorator) {
        this.decorators.add(decorator);
        return this;
    }

    public List<TsDecorator> getDecorators() {
        return decorators;
    }

    public TsClass addField(TsField field) {
        this.fields.add(field);
        return this;
    }

    public List<TsField> getFields() {
        return fields;
    }

    public TsClass addMethod(TsMethod method) {
        this.methods.add(method);
        return this;
    }

    public List<TsMethod> getMethods() {
        return methods;
    }

    /**
     * Any number of constructors may be added; the list puts no limit on the count.
     */
    public TsClass addConstructor(TsConstructor constructor) {
        this.constructors.add(constructor);
        return this;
    }

    public List<TsConstructor> getConstructors() {
        return constructors;
    }

    public TsClass addDocumentation(String doc) {
        this.documentation.add(doc);
        return this;
    }

    /**
     * Add raw member content (for special cases or nested classes)
     */
    public TsClass addRawMember(String rawContent) {
        this.rawMembers.add(rawContent);
        return this;
    }

    public List<String> getRawMembers() {
        return rawMembers;
    }
}
