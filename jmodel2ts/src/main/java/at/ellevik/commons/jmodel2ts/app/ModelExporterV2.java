/*
 * Builds a TypeScript source model for one Java model class by reflection, for the generator to
 * render later. buildSourceModel is the entry point. It collects imports first, then builds the
 * main class with its decorators, fields, constructor and getters, then adds the instanceOf/if
 * helper functions, an optional I18n companion class, optional Angular directives and the lng
 * assignment. All steps read the inherited clazz, className and typescriptGenerator settings. The
 * I18n class is derived from the already built TsClass, so the class must be built before it.
 * Imports are gathered into a sorted set and added as raw import lines.
 */
package at.ellevik.commons.jmodel2ts.app;

import at.ellevik.commons.jmodel2ts.annotations.ExportAs;
import at.ellevik.commons.jmodel2ts.annotations.ExportTypescript;
import at.ellevik.commons.jmodel2ts.annotations.TsImport;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsClass;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsConstructor;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsDecorator;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsField;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsFunction;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsMethod;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsSourceFile;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.springframework.util.ObjectUtils;

/**
 * Holds no state of its own: clazz, className, typescriptGenerator and helpers such as isExported,
 * tsType, jsonType, tsImports and isRequired are inherited from AbstractModelExporter.
 */
public class ModelExporterV2 extends AbstractModelExporter {
    

    /**
     * Every argument is passed straight to the superclass; this exporter keeps nothing extra.
     */
    public ModelExporterV2(TypescriptGenerator typescriptGenerator, Class<?> clazz, String tsFullClassName, String baseDir) {
        super(typescriptGenerator, clazz, tsFullClassName, baseDir);
    }

    /**
     * The order matters: addI18nClass reads the fields of the finished TsClass, so buildClass must
     * run first. The lng assignment at the end uses the same condition as addI18nClass, so it
     * never refers to an I18n class that was not generated.
     */
    @Override
    protected TsSourceFile buildSourceModel() {
        final TsSourceFile sourceFile = new TsSourceFile();
        
        // Add common TypeScript settings comment
        sourceFile.addComment("noinspection ES6UnusedImports");
        
        // Standard imports also pull in the type imports found by scanning fields, methods, the
        // superclass and interfaces; class-level custom imports from the annotation are added
        // right after.
        addStandardImports(sourceFile);
        addCustomImports(sourceFile);
        
        TsClass tsClass = buildClass();
        sourceFile.addClass(tsClass);
        
        // Add utility functions (instanceOf, if)
        addUtilityFunctions(sourceFile, tsClass);
        
        // Add i18n class if needed
        if (shouldGenerateI18n() && typescriptGenerator.getLocalizationType() == LocalizationType.ANGULAR_LOCALIZE) {
            // This condition is repeated for the lng assignment below and for the lng field in
            // addSpecialFields; all three must stay identical or the output refers to a missing
            // PersonI18n-style class.
            addI18nClass(sourceFile, tsClass);
        }
        
        // Add Angular template directives
        addAngularDirectives(sourceFile, tsClass);
        
        // Add Angular localization
        if (shouldGenerateI18n() && typescriptGenerator.getLocalizationType() == LocalizationType.ANGULAR_LOCALIZE) {
            // For a class Person this emits "(Person as any).lng = PersonI18n", which attaches the
            // I18n class to the class object itself; the cast is needed because no static lng
            // member is declared.
            sourceFile.addRawContent("(" + className + " as any).lng = " + className + "I18n");
        }
        
        return sourceFile;
    }
    
    /**
     * Adds standard imports to the source file
     */
    private void addStandardImports(TsSourceFile sourceFile) {
        // Standard json-object-converter imports
        sourceFile.addImport("@jmodel2ts/json2typescript/json-convert-decorators", "JsonObject", "JsonProperty");
        
        // Runtime info imports
        if (typescriptGenerator.isGenerateRuntimeInfo()) {
            // These two names are used only by the FieldDefinition and InstanceDefinition
            // decorators, which are added under the same runtime-info setting.
            sourceFile.addImport("@jmodel2ts/api/runtime", "FieldDefinition", "InstanceDefinition");
        }
        
        // Property accessor imports
        if (typescriptGenerator.isGeneratePropertyAccessor()) {
            // createProxy is used only by the static p field, which addSpecialFields creates under
            // the same property-accessor setting.
            sourceFile.addImport("@jmodel2ts/api/ts-object-path", "createProxy");
        }
        
        // Dynamic imports based on fields and methods
        addDynamicImports(sourceFile);
    }
    
    /**
     * Adds dynamic imports based on used types
     */
    private void addDynamicImports(TsSourceFile sourceFile) {
        // A TreeSet drops duplicate import lines, for example when several fields use the same
        // model type, and emits the rest in alphabetical order.
        Set<String> imports = new TreeSet<>();
        
        // Scan methods
        final List<Method> declaredMethods = getDeclaredMethods(clazz);
        // Only methods whose annotation has a non-empty methodBody become getters in addMethods,
        // so only their return types and extra imports are needed here.
        for (Method method : declaredMethods) {
            ExportTypescript methodConfig = method.getAnnotation(ExportTypescript.class);
            if (methodConfig == null || ObjectUtils.isEmpty(methodConfig.methodBody())) {
                continue;
            }
            // Both the raw and the generic return type are passed, so the type arguments of a
            // generic return type can contribute imports too.
            imports.addAll(tsImports(methodConfig, method.getReturnType(), method.getGenericReturnType(), false, true));
            // Imports listed on the method annotation are added verbatim; ObjectUtils.isEmpty
            // skips null and empty values.
            for (TsImport tsImport: methodConfig.imports()) {
                if (ObjectUtils.isEmpty(tsImport.value())) {
                    continue;
                }
                imports.add(tsImport.value());
            }
        }
        
        // Scan fields
        final List<Field> declaredFields = getDeclaredFields(clazz);
        for (Field field : declaredFields) {
            // Static and transient fields are left out because shouldSkipField also drops them, so
            // no TypeScript field would use the import.
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                continue;
            }
            // skip self references
            if (field.getType() == clazz || field.getType().getComponentType() == clazz || getType(field.getGenericType(), 0).getClazz() == clazz) {
                continue;
            }
            ExportTypescript fieldExportConfig = field.getAnnotation(ExportTypescript.class);
            // fieldExportConfig is null for fields without the annotation and is passed on as is.
            imports.addAll(tsImports(fieldExportConfig, field.getType(), field.getGenericType(), false, true));
            if (fieldExportConfig != null) {
                for (TsImport tsImport: fieldExportConfig.imports()) {
                    if (ObjectUtils.isEmpty(tsImport.value())) {
                        continue;
                    }
                    imports.add(tsImport.value());
                }
            }
            JsonSubTypes fieldSubTypes = field.getAnnotation(JsonSubTypes.class);
            if (fieldSubTypes != null) {
                // The TypedConverter import matches the converter that buildJsonSubTypesField
                // passes to JsonProperty for such fields.
                imports.add("import { TypedConverter } from '@jmodel2ts/json2typescript/common-json-converter'");
                // The field's TypeScript type is a union of all listed subtypes, so each subtype
                // class needs its own import.
                Arrays.stream(fieldSubTypes.value())
                    .map(JsonSubTypes.Type::value)
                    .forEach(subType -> imports.addAll(tsImports(fieldExportConfig, subType, null, false, false)));
            }
        }
        
        // Add superclass imports
        if (isExported(clazz.getSuperclass())) {
            // The fourth argument uses the same condition under which addI18nClass makes the I18n
            // class extend the superclass's I18n class.
            imports.addAll(tsImports(null, clazz.getSuperclass(), null, shouldGenerateI18n() && typescriptGenerator.getLocalizationType() == LocalizationType.ANGULAR_LOCALIZE, true));
            // Class and parameterized type arguments of the superclass are mapped to TypeScript
            // types in the extends clause built by buildClass, so they need imports. Type
            // variables are skipped because the class declares them itself.
            Type type = clazz.getAnnotatedSuperclass().getType();
            if (type instanceof ParameterizedType parameterizedType) {
                for (Type typeArgument : parameterizedType.getActualTypeArguments()) {
                    if (typeArgument instanceof Class<?> || typeArgument instanceof ParameterizedType) {
                        imports.addAll(tsImports(null, null, typeArgument, false, true));
                    }
                }
            }
        }
        
        // Add interface imports
        for (Class<?> implementedInterface : clazz.getInterfaces()) {
            // Only direct interfaces are imported, matching addImplementsInterfaces, which lists
            // only those in the implements clause.
            if (isExported(implementedInterface)) {
                imports.addAll(tsImports(null, implementedInterface, null, false, true));
            }
        }
        
        // Add all collected imports
        imports.stream()
            .filter(Objects::nonNull)
            .filter(i -> !i.trim().isEmpty())
            .forEach(sourceFile::addRawImport);
    }
    
    /**
     * Adds custom imports defined in @ExportTypescript annotation
     */
    private void addCustomImports(TsSourceFile sourceFile) {
        // Class-level imports from the annotation are added as written, skipping empty entries, in
        // addition to those computed by addDynamicImports.
        ExportTypescript exportTypescript = getAnnotation(clazz, ExportTypescript.class);
        if (exportTypescript != null) {
            for (TsImport tsImport : exportTypescript.imports()) {
                if (!ObjectUtils.isEmpty(tsImport.value())) {
                    sourceFile.addRawImport(tsImport.value());
                }
            }
        }
    }
    
    /**
     * Builds the main TypeScript class
     */
    private TsClass buildClass() {
        // The class annotation is read once here and shared by addConstructors and addMethods; it
        // may be null.
        final ExportTypescript exportTypescript = getAnnotation(clazz, ExportTypescript.class);
        
        TsClass tsClass = new TsClass(className);
        // The abstract flag also controls addConstructors: an abstract class without an explicit
        // constructor gets no constructor at all.
        tsClass.setAbstract(Modifier.isAbstract(clazz.getModifiers()));
        
        // Class decorators
        addClassDecorators(tsClass);
        
        // Inheritance
        if (isExported(clazz.getSuperclass())) {
            // The extends clause exists only when the superclass is exported. The override flags
            // on lng, p, toString and the _implements_ fields test the same condition, so they are
            // never set without a base class.
            String extendsName = typescriptGenerator.createName(clazz.getSuperclass());
            
            // Check for generic type arguments
            Type superType = clazz.getAnnotatedSuperclass().getType();
            // Concrete class and parameterized arguments are mapped to TypeScript types, while type
            // variables keep their Java name, which matches the names from addTypeParameters. For
            // example, Foo extends Base<Bar, List<Bar>, T> gives Base<…Bar type…, …Bar type…[], T>.
            if (superType instanceof ParameterizedType parameterizedType) {
                StringBuilder generics = new StringBuilder("<");
                boolean first = true;
                for (Type argType : parameterizedType.getActualTypeArguments()) {
                    if (!first) {
                        generics.append(", ");
                    }
                    if (argType instanceof Class<?> || argType instanceof ParameterizedType) {
                        // The TypeInfo has no class, so the TypeScript type comes from the generic
                        // argument argType; the superclass name is passed as the owner name.
                        generics.append(tsType(clazz.getSuperclass().getName(), new TypeInfo(null),
                                argType, true, null));
                    } else {
                        generics.append(argType.getTypeName());
                    }
                    first = false;
                }
                generics.append(">");
                // The generic suffix is appended directly to the name from createName, for example
                // "Base" becomes "Base<string, T>".
                extendsName += generics;
            }
            
            tsClass.setExtendsClass(extendsName);
        }
        
        // Implements
        addImplementsInterfaces(tsClass);
        
        // Generic type parameters
        addTypeParameters(tsClass);
        
        // Fields
        addFields(tsClass);
        
        // Constructors
        addConstructors(tsClass, exportTypescript);
        
        // Methods
        addMethods(tsClass, exportTypescript);
        
        return tsClass;
    }
    
    /**
     * Adds class-level decorators
     */
    private void addClassDecorators(TsClass tsClass) {
        if (typescriptGenerator.isGenerateRuntimeInfo()) {
            // The decorator arguments are the Java class name, the TypeScript class name and, when
            // exported, the superclass's TypeScript name, for example ("org.example.Person",
            // "Person", "Base").
            TsDecorator instanceDef = new TsDecorator("InstanceDefinition");
            instanceDef.addStringArgument(clazz.getName());
            instanceDef.addStringArgument(className);
            if (isExported(clazz.getSuperclass())) {
                instanceDef.addStringArgument(typescriptGenerator.createName(clazz.getSuperclass()));
            }
            tsClass.addDecorator(instanceDef);
        }
        
        // Every generated class gets JsonObject with its TypeScript name, whatever the settings.
        TsDecorator jsonObject = new TsDecorator("JsonObject");
        jsonObject.addStringArgument(className);
        tsClass.addDecorator(jsonObject);
    }
    
    /**
     * Adds implements interfaces
     */
    private void addImplementsInterfaces(TsClass tsClass) {
        // Only directly declared interfaces are listed; interfaces inherited through superclasses
        // or superinterfaces appear only as _implements_ marker fields.
        for (Class<?> implementedInterface : clazz.getInterfaces()) {
            if (isExported(implementedInterface)) {
                tsClass.addImplementsInterface(typescriptGenerator.createName(implementedInterface));
            }
        }
    }
    
    /**
     * Adds generic type parameters
     */
    private void addTypeParameters(TsClass tsClass) {
        // Only the Java type variable names are copied; bounds are not carried over.
        for (TypeVariable<? extends Class<?>> typeVar : clazz.getTypeParameters()) {
            tsClass.addTypeParameter(typeVar.getName());
        }
    }
    
    /**
     * Adds all fields to the TypeScript class
     */
    private void addFields(TsClass tsClass) {
        // Special fields
        addSpecialFields(tsClass);
        
        // Regular fields
        List<Field> declaredFields = getDeclaredFields(clazz);
        // Special fields come first, then the declared fields in the order getDeclaredFields
        // returns them, minus those rejected by shouldSkipField.
        for (Field field : declaredFields) {
            if (shouldSkipField(field)) {
                continue;
            }
            
            TsField tsField = buildField(field);
            tsClass.addField(tsField);
        }
    }
    
    /**
     * Adds special fields (lng, p, implements signatures, JsonSubTypes)
     */
    private void addSpecialFields(TsClass tsClass) {
        // Implements signature fields
        addImplementsSignatureFields(tsClass);
        
        // Angular localization
        if (shouldGenerateI18n() && typescriptGenerator.getLocalizationType() == LocalizationType.ANGULAR_LOCALIZE) {
            // lng is a readonly instance field holding the I18n class, for example PersonI18n. It
            // is marked override whenever an exported superclass exists.
            TsField lngField = new TsField("lng", null)
                    .setVisibility(TsField.TsVisibility.PUBLIC)
                    .setReadonly(true)
                    .setInitialValue(className + "I18n");
            
            if (isExported(clazz.getSuperclass())) {
                lngField.setOverride(true);
            }
            tsClass.addField(lngField);
        }
        
        // Property accessor
        if (typescriptGenerator.isGeneratePropertyAccessor()) {
            // Each type parameter becomes any, so Box<T, U> gives "<any,any>". A static
            // initializer cannot refer to the class's own type parameters in TypeScript.
            String typeParams = tsClass.getTypeParameters().isEmpty() ? "" : 
                "<" + String.join(",", tsClass.getTypeParameters().stream().map(tp -> "any").toArray(String[]::new)) + ">";
            // For Person in package org.example this gives
            // createProxy<Person>('org.example.Person', 'person'); the second argument is the
            // class name with its first letter lowercased.
            TsField pField = new TsField("p", null)
                    .setVisibility(TsField.TsVisibility.PUBLIC)
                    .setStatic(true)
                    .setReadonly(true)
                    .setInitialValue("createProxy<" + className + typeParams + ">('" + clazz.getName() + "', '" + 
                           Character.toLowerCase(className.charAt(0)) + className.substring(1) + "')");
            
            if (isExported(clazz.getSuperclass())) {
                pField.setOverride(true);
            }
            tsClass.addField(pField);
        }
        
        // JsonSubTypes field
        addJsonSubTypesField(tsClass);
    }
    
    /**
     * Adds implements signature fields
     */
    private void addImplementsSignatureFields(TsClass tsClass) {
        // The same interface can appear twice in the traversal, once directly (superclass false)
        // and once through a superclass (true). Direct ones are visited first, so the seen set
        // keeps the direct entry and that field gets no override.
        Set<Class<?>> implementsSeen = new HashSet<>();
        
        for (ImplementedInterface implementedInterface : implementedInterfaces(clazz)) {
            if (implementsSeen.contains(implementedInterface.iface)) {
                continue;
            }
            if (!isExported(implementedInterface.iface)) {
                continue;
            }
            
            // Dots become underscores, so java.io.Serializable yields the static marker field
            // _implements_java_io_Serializable = true.
            String fieldName = "_implements_" + implementedInterface.iface.getName().replace(".", "_");
            TsField implField = new TsField(fieldName, null)
                    .setVisibility(TsField.TsVisibility.PUBLIC)
                    .setStatic(true)
                    .setReadonly(true)
                    .setInitialValue("true");
            
            // Only interfaces found through a superclass get override, and only where the generated
            // class extends the exported superclass.
            if (implementedInterface.superclass && isExported(clazz.getSuperclass())) {
                implField.setOverride(true);
            }
            tsClass.addField(implField);
            
            implementsSeen.add(implementedInterface.iface);
        }
    }
    
    /**
     * Adds JsonSubTypes field if @JsonTypeInfo annotations are present
     */
    private void addJsonSubTypesField(TsClass tsClass) {
        JsonTypeInfo jsonTypeInfo = getAnnotation(clazz, JsonTypeInfo.class);
        JsonSubTypes jsonSubTypes = getAnnotation(clazz, JsonSubTypes.class);
        
        // Both annotations are needed: JsonTypeInfo supplies the property name and JsonSubTypes
        // the value for this class.
        if (jsonTypeInfo == null || jsonSubTypes == null) {
            return;
        }
        
        // Only the entry whose class is exactly this class is used. If the class is not listed,
        // for example an abstract base, no discriminator field is added.
        JsonSubTypes.Type jsonType = Arrays.stream(jsonSubTypes.value())
                .filter(type -> type.value() == clazz)
                .findFirst()
                .orElse(null);
        
        if (jsonType != null) {
            // With property "type" and subtype name "circle" this yields a readonly field type
            // initialized to 'circle'.
            String fieldName = jsonTypeInfo.property();
            TsField typeField = new TsField(fieldName, null)
                    .setReadonly(true)
                    .setInitialValue("'" + jsonType.name() + "'");
            
            if (typescriptGenerator.isGenerateRuntimeInfo()) {
                TsDecorator fieldDef = new TsDecorator("FieldDefinition");
                fieldDef.addStringArgument(clazz.getName());
                fieldDef.addStringArgument(fieldName);
                fieldDef.addStringArgument("String");
                // The false is the array flag; addFieldDecorators derives the same flag from the
                // TypeScript type.
                fieldDef.addBooleanArgument(false);
                typeField.addDecorator(fieldDef);
            }
            
            TsDecorator jsonProp = new TsDecorator("JsonProperty");
            jsonProp.addStringArgument(fieldName);
            // String is added with addArgument rather than addStringArgument, the same call used
            // for TypedConverter and for jsonType results.
            jsonProp.addArgument("String");
            typeField.addDecorator(jsonProp);
            
            tsClass.addField(typeField);
        }
    }
    
    /**
     * Checks if a field should be skipped during TypeScript generation
     */
    private boolean shouldSkipField(Field field) {
        // Fields whose names start with ajc$ are dropped together with static and transient ones;
        // every caller that walks the declared fields uses this same filter.
        if (field.getName().startsWith("ajc$") ||
            Modifier.isStatic(field.getModifiers()) ||
            Modifier.isTransient(field.getModifiers())) {
            return true;
        }
        
        ExportTypescript fieldSettings = field.getAnnotation(ExportTypescript.class);
        // A field is also skipped when its own annotation sets ignore; fields without the
        // annotation are kept.
        return fieldSettings != null && fieldSettings.ignore();
    }
    
    /**
     * Builds a TypeScript field from a Java field
     */
    private TsField buildField(Field field) {
        String fieldName = field.getName();
        JsonSubTypes fieldSubTypes = field.getAnnotation(JsonSubTypes.class);
        
        // Special handling for @JsonSubTypes
        if (fieldSubTypes != null) {
            // Fields with JsonSubTypes take a separate path that builds a union type and uses
            // TypedConverter instead of the usual JsonProperty type.
            return buildJsonSubTypesField(field, fieldSubTypes);
        }
        
        // getTsType prefers a non-empty ExportAs tsType over the type mapped from reflection.
        final String tsType = getTsType(field);
        TsField tsField = new TsField(fieldName, tsType);
        
        // Add decorators
        addFieldDecorators(tsField, field);
        
        // The field is optional exactly when isRequired is false; the same test adds the optional
        // flag to JsonProperty in addFieldDecorators.
        tsField.setOptional(!isRequired(field, field.getType()));
        // Each regular field starts as undefined and carries the "// @ts-ignore" text as an inline
        // comment.
        tsField.setInitialValue("undefined");
        tsField.addInlineComment("  // @ts-ignore");
        
        // Add JavaDoc if present
        List<String> docs = collectDoc(field);
        // Each documentation line collected by collectDoc is attached separately.
        for (String doc : docs) {
            tsField.addDocumentation(doc);
        }
        
        return tsField;
    }
    
    /**
     * Builds a field with @JsonSubTypes annotation
     */
    private TsField buildJsonSubTypesField(Field field, JsonSubTypes fieldSubTypes) {
        String fieldName = field.getName();
        
        // Build union type from subtypes
        String tsSubTypeTypes = Arrays.stream(fieldSubTypes.value())
                .map(JsonSubTypes.Type::value)
                .map(type -> jsonType(field.getAnnotation(ExportTypescript.class), new TypeInfo(type),
                        null, false, false))
                .sorted()
                .distinct()
                .collect(Collectors.joining(" | "));
        
        TsField tsField = new TsField(fieldName, tsSubTypeTypes);
        
        if (typescriptGenerator.isGenerateRuntimeInfo()) {
            TsDecorator fieldDef = new TsDecorator("FieldDefinition");
            fieldDef.addStringArgument(clazz.getName());
            fieldDef.addStringArgument(fieldName);
            // The runtime info records the component type, and its array flag is always false for
            // these fields, even when the Java type is a collection.
            fieldDef.addStringArgument(getComponentType(new TypeInfo(field.getType(),
                    field.getGenericType())));
            fieldDef.addBooleanArgument(false);
            tsField.addDecorator(fieldDef);
        }
        
        TsDecorator jsonProp = new TsDecorator("JsonProperty");
        jsonProp.addStringArgument(fieldName);
        // TypedConverter replaces the per-type converter; the trailing true is added only for
        // optional fields.
        jsonProp.addArgument("TypedConverter");
        if (!isRequired(field, field.getType())) {
            jsonProp.addBooleanArgument(true);
        }
        tsField.addDecorator(jsonProp);
        
        tsField.setOptional(!isRequired(field, field.getType()));
        tsField.setInitialValue("undefined");
        tsField.addInlineComment("  // @ts-ignore");
        
        // Add JavaDoc if present
        List<String> docs = collectDoc(field);
        for (String doc : docs) {
            tsField.addDocumentation(doc);
        }
        
        return tsField;
    }
    
    /**
     * Adds decorators to a field
     */
    private void addFieldDecorators(TsField tsField, Field field) {
        String fieldName = field.getName();
        
        if (typescriptGenerator.isGenerateRuntimeInfo()) {
            TsDecorator fieldDef = new TsDecorator("FieldDefinition");
            fieldDef.addStringArgument(clazz.getName());
            fieldDef.addStringArgument(fieldName);
            fieldDef.addStringArgument(getComponentType(new TypeInfo(field.getType(),
                    field.getGenericType())));
            // The array flag comes from the rendered type: a type rendered as string[] gives true,
            // any other gives false.
            fieldDef.addBooleanArgument(getTsType(field).endsWith("[]"));
            tsField.addDecorator(fieldDef);
        }
        
        TsDecorator jsonProp = new TsDecorator("JsonProperty");
        jsonProp.addStringArgument(fieldName);
        // The last argument comes from the generator setting isJsonPropertyModelClassAsString and
        // is passed on to jsonType.
        jsonProp.addArgument(jsonType(field.getAnnotation(ExportTypescript.class), new TypeInfo(field.getType()),
                field.getGenericType(), false, typescriptGenerator.isJsonPropertyModelClassAsString()));
        // A third JsonProperty argument, true, is present only for optional fields; required
        // fields get two arguments.
        if (!isRequired(field, field.getType())) {
            jsonProp.addBooleanArgument(true);
        }
        tsField.addDecorator(jsonProp);
    }
    
    /**
     * Adds constructors to the class
     */
    private void addConstructors(TsClass tsClass, ExportTypescript exportTypescript) {
        // An explicit constructor is built only when the annotation asks for it. Otherwise a
        // concrete class gets the data-object constructor, and an abstract class gets none.
        if (exportTypescript != null && exportTypescript.constructor().render()) {
            // Explicit constructor
            TsConstructor constructor = buildExplicitConstructor();
            tsClass.addConstructor(constructor);
        } else if (!Modifier.isAbstract(clazz.getModifiers())) {
            // Default constructor
            TsConstructor constructor = buildDefaultConstructor(tsClass);
            tsClass.addConstructor(constructor);
        }
    }
    
    /**
     * Builds an explicit constructor from @ExportTypescript
     */
    private TsConstructor buildExplicitConstructor() {
        TsConstructor constructor = new TsConstructor();
        
        // Add parameters from fields
        List<Field> declaredFields = getDeclaredFields(clazz);
        // Each kept field becomes a parameter in declared order, with the same type as its field
        // declaration.
        for (Field field : declaredFields) {
            if (shouldSkipField(field)) {
                continue;
            }
            
            String fieldName = field.getName();
            String tsType = getTsType(field);
            
            ExportTypescript exportTypescript = getAnnotation(clazz, ExportTypescript.class);
            // The optional flag comes from the class annotation, so it is the same for every
            // parameter.
            boolean optional = exportTypescript != null && exportTypescript.constructor().optional();
            
            constructor.addParameter(fieldName, tsType, optional);
        }
        
        // Build constructor body; as in buildDefaultConstructor, super() comes before this is touched
        StringBuilder body = new StringBuilder();
        if (isExported(clazz.getSuperclass())) {
            body.append("super()\n");
        }
        for (Field field : declaredFields) {
            if (shouldSkipField(field)) {
                continue;
            }
            
            String fieldName = field.getName();
            // For fields name and age the body holds "this.name = name" and "this.age = age", each
            // ending with a newline.
            body.append("this.").append(fieldName).append(" = ").append(fieldName).append("\n");
        }
        constructor.setBody(body.toString());
        
        return constructor;
    }
    
    /**
     * Builds a default constructor
     */
    private TsConstructor buildDefaultConstructor(TsClass tsClass) {
        TsConstructor constructor = new TsConstructor();
        
        // Type parameters are joined with ", ", so for Box<T, U> the parameter type is
        // Partial<Box<T, U>>.
        String typeParams = tsClass.getTypeParameters().isEmpty() ? "" : 
            "<" + String.join(", ", tsClass.getTypeParameters()) + ">";
        // The {} default lets new Person() work without arguments; the data type allows any subset
        // of the class's properties.
        constructor.addParameter("data", "Partial<" + className + typeParams + ">", false)
                .getParameters().get(0).setDefaultValue("{}");
        
        StringBuilder body = new StringBuilder();
        if (isExported(clazz.getSuperclass())) {
            body.append("super()\n");
        }
        // Object.assign runs after the field initializers, so values passed in data replace the
        // undefined defaults set on every field.
        body.append("Object.assign(this, data)");
        constructor.setBody(body.toString());
        
        return constructor;
    }
    
    /**
     * Adds methods to the TypeScript class
     */
    private void addMethods(TsClass tsClass, ExportTypescript exportTypescript) {
        // toString method
        if (exportTypescript != null && !ObjectUtils.isEmpty(exportTypescript.buildToString())) {
            // The toString body is the annotation text as written; it is marked override when an
            // exported superclass exists.
            TsMethod toStringMethod = new TsMethod("toString", "string");
            toStringMethod.setBody(exportTypescript.buildToString());
            
            if (isExported(clazz.getSuperclass())) {
                toStringMethod.setOverride(true);
            }
            tsClass.addMethod(toStringMethod);
        }
        
        // Custom methods from annotation, added as raw text
        if (exportTypescript != null) {
            for (at.ellevik.commons.jmodel2ts.annotations.TsMethod methodAnnotation : exportTypescript.methods()) {
                // Each annotation method is inserted verbatim as a raw class member, with no
                // checks or formatting.
                tsClass.addRawMember(methodAnnotation.value());
            }
        }
        
        // Methods with @ExportTypescript
        List<Method> declaredMethods = getDeclaredMethods(clazz);
        for (Method method : declaredMethods) {
            ExportTypescript methodConfig = method.getAnnotation(ExportTypescript.class);
            if (methodConfig == null || ObjectUtils.isEmpty(methodConfig.methodBody())) {
                continue;
            }
            
            // Each annotated method with a body becomes a getter. Its name comes from
            // methodToFieldName and its return type from tsType applied to the Java return type.
            TsMethod tsMethod = new TsMethod(methodToFieldName(method.getName()), 
                    tsType(method.getName(), new TypeInfo(method.getReturnType()),
                            method.getGenericReturnType(), true, null));
            tsMethod.setGetter(true);
            tsMethod.setBody(methodConfig.methodBody());
            
            // Add documentation from JavaDoc if present
            List<String> docs = collectDoc(method);
            for (String doc : docs) {
                tsMethod.addDocumentation(doc);
            }
            
            tsClass.addMethod(tsMethod);
        }
    }
    
    /**
     * Adds utility functions (instanceOf, if)
     */
    private void addUtilityFunctions(TsSourceFile sourceFile, TsClass tsClass) {
        // Don't add utility functions for generic classes
        if (!tsClass.getTypeParameters().isEmpty()) {
            // A type predicate such as value is Box cannot name a generic class without type
            // arguments in TypeScript, so generic classes get no helpers.
            return;
        }
        
        // instanceOf function
        TsFunction instanceOfFunction = new TsFunction("instanceOf" + className, "value is " + className)
                .setExported(true)
                .addParameter("value", "any")
                .setBody("return value instanceof " + className);
        sourceFile.addFunction(instanceOfFunction);
        
        // if function
        TsFunction ifFunction = new TsFunction("if" + className, className + " | undefined")
                .setExported(true)
                .addParameter("value", "any")
                .setBody("return value instanceof " + className + " ? value : undefined");
        sourceFile.addFunction(ifFunction);
    }
    
    /**
     * Adds i18n class for Angular localization
     */
    private void addI18nClass(TsSourceFile sourceFile, TsClass tsClass) {
        // The companion class for Person is PersonI18n. It extends BaseI18n when the superclass
        // Base is exported, so inherited labels stay reachable.
        TsClass i18nClass = new TsClass(className + "I18n");
        
        // Inheritance
        if (isExported(clazz.getSuperclass())) {
            i18nClass.setExtendsClass(typescriptGenerator.createName(clazz.getSuperclass()) + "I18n");
        }
        
        // Add localization fields for each regular field
        for (TsField field : tsClass.getFields()) {
            // Static fields such as p and the _implements_ markers are skipped, as is lng. Regular
            // fields and the non-static discriminator field each get a label.
            if (field.isStatic() || field.getName().equals("lng") || field.getName().equals("p")) {
                continue; // Skip special fields
            }
            
            String fieldName = field.getName();
            // For field name in Person the label field is lName. The first $localize message has
            // no default text, so unless a translation supplies one it is empty and || falls back
            // to the global entry with default text "name".
            String localizationFieldName = "l" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
            String localizationValue = "$localize`:@@optionals." + className + "." + fieldName + ":` || " +
                    "$localize`:@@globals.properties." + fieldName + ":" + fieldName + "`";
            
            TsField i18nField = new TsField(localizationFieldName, null)
                    .setVisibility(TsField.TsVisibility.PUBLIC)
                    .setStatic(true)
                    .setReadonly(true)
                    .setInitialValue(localizationValue);
            
            i18nClass.addField(i18nField);
        }
        
        sourceFile.addClass(i18nClass);
    }
    
    /**
     * Adds Angular template directives
     */
    private void addAngularDirectives(TsSourceFile sourceFile, TsClass tsClass) {
        ExportTypescript exportTypescript = getAnnotation(clazz, ExportTypescript.class);
        // Directives are generated only when the class annotation explicitly enables them; without
        // the annotation nothing is added.
        if (exportTypescript == null || !exportTypescript.generateTeplateDirectives()) {
            return;
        }
        
        // Add imports for directives
        sourceFile.addImport("@shared/modules/ui/selection-list/selection-list-item.directive",
                "SelectionListItemContext", "SelectionListItemDirective");
        sourceFile.addImport("@shared/modules/forms/controls/select/select.component",
                "SelectOptionContext", "SelectOptionDirective");
        sourceFile.addImport("@angular/core", "Directive", "forwardRef");
        
        // Add selection item directive as raw content
        sourceFile.addRawContent(String.format("""
            @Directive({
                selector: '[app%sSelectionListItem]',
                providers: [{
                    provide: SelectionListItemDirective,
                    useExisting: forwardRef(() => %sSelectionItemDirective)
                }]
            })
            export class %sSelectionItemDirective extends SelectionListItemDirective<%s> {
            }"""
            , className, className, className, className));
        
        sourceFile.addRawContent(String.format("""
            @Directive({
                selector: '[app%sSelectOption]',
                providers: [{
                    provide: SelectOptionDirective,
                    useExisting: forwardRef(() => %sSelectOptionDirective)
                }]
            })
            export class %sSelectOptionDirective extends SelectOptionDirective<%s> {
            }"""
            , className, className, className, className));
    }
    
    // === HELPER METHODS ===
    
    private boolean shouldGenerateI18n() {
        // Without a class annotation i18n defaults to on; with one, its i18n flag decides.
        ExportTypescript exportTypescript = getAnnotation(clazz, ExportTypescript.class);
        return exportTypescript == null || exportTypescript.i18n();
    }
    
    private String getTsType(Field field) {
        // An explicit non-empty ExportAs tsType wins; an empty one falls back to the mapped type.
        if (field.isAnnotationPresent(ExportAs.class)) {
            ExportAs exportAs = field.getAnnotation(ExportAs.class);
            if (!ObjectUtils.isEmpty(exportAs.tsType())) {
                return exportAs.tsType();
            }
        }
        
        return tsType(field.getName(), new TypeInfo(field.getType()), field.getGenericType(), true, null);
    }
    
    
    /**
     * A generic subtype that is a collection class is unwrapped through getType(..., 0) and
     * examined again. Another class subtype gives its own name. A non-class generic subtype is
     * unwrapped the same way. Without any subtype the raw class name is used, or "undefined" when
     * there is none.
     */
    private String getComponentType(TypeInfo typeInfo) {
        if (typeInfo.getGenericSubType() instanceof Class<?> subtypeClass) {
            if (Collection.class.isAssignableFrom(subtypeClass)) {
                return getComponentType(getType(typeInfo.getGenericSubType(), 0));
            }
            return subtypeClass.getName();
        }
        
        if (typeInfo.getGenericSubType() != null) {
            return getComponentType(getType(typeInfo.getGenericSubType(), 0));
        }
        
        if (typeInfo.getClazz() == null) {
            return "undefined";
        } else {
            return typeInfo.getClazz().getName();
        }
    }
    
    /**
     * superclass is true when the interface was reached through the superclass chain rather than
     * declared by the class or one of its own interfaces.
     */
    public record ImplementedInterface(Class<?> iface, boolean superclass) {}
    
    private Collection<ImplementedInterface> implementedInterfaces(Class<?> clazz) {
        // The LinkedHashSet keeps discovery order and drops repeated equal records, since records
        // compare by their components.
        Set<ImplementedInterface> ret = new LinkedHashSet<>();
        implementedInterfaces(ret, clazz, false);
        return ret;
    }
    
    /**
     * Depth first: each direct interface, then its superinterfaces with the same flag, then the
     * superclass with flag true. Recursion ends on null, which is what getSuperclass returns for
     * interfaces and for Object.
     */
    private void implementedInterfaces(Collection<ImplementedInterface> ret, Class<?> clazz, boolean superclass) {
        if (clazz == null) {
            return;
        }
        
        for (Class<?> iface : clazz.getInterfaces()) {
            ret.add(new ImplementedInterface(iface, superclass));
            implementedInterfaces(ret, iface, superclass);
        }
        implementedInterfaces(ret, clazz.getSuperclass(), true);
    }
}
