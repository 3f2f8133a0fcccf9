/*
 * Describes a TypeScript interface as mutable data: a name, documentation lines, an export flag,
 * extended interfaces, type parameters, fields and methods. The fluent add and set methods append
 * to or change this state and return the same instance. The getters return the live internal
 * lists, so changes made through them show up directly in the interface.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a TypeScript interface.
 */
public class TsInterface implements TsDeclaration {
    
    private final String name;
    private final List<String> documentation = new ArrayList<>();
    /**
     * Interfaces start out exported, so setExported(false) is needed to leave the export off.
     */
    private boolean exported = true;
    private final List<String> extendsInterfaces = new ArrayList<>();
    private final List<String> typeParameters = new ArrayList<>();
    private final List<TsField> fields = new ArrayList<>();
    private final List<TsMethod> methods = new ArrayList<>();
    
    public TsInterface(String name) {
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
    
    public TsInterface setExported(boolean exported) {
        this.exported = exported;
        return this;
    }
    
    /**
     * Each add method appends in call order and keeps duplicates. Adding 'A' twice lists it twice.
     */
    public TsInterface addExtendsInterface(String interface_) {
        extendsInterfaces.add(interface_);
        return this;
    }
    
    public List<String> getExtendsInterfaces() {
        return extendsInterfaces;
    }
    
    public TsInterface addTypeParameter(String typeParameter) {
        typeParameters.add(typeParameter);
        return this;
    }
    
    public List<String> getTypeParameters() {
        return typeParameters;
    }
    
    public TsInterface addField(TsField field) {
        fields.add(field);
        return this;
    }
    
    public List<TsField> getFields() {
        return fields;
    }
    
    public TsInterface addMethod(TsMethod method) {
        methods.add(method);
        return this;
    }
    
    public List<TsMethod> getMethods() {
        return methods;
    }
    
    public TsInterface addDocumentation(String doc) {
        documentation.add(doc);
        return this;
    }
}
