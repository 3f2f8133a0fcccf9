package at.ellevik.commons.jmodel2ts.app;

import at.ellevik.commons.jmodel2ts.annotations.ExportTypescript;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsSourceFile;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsSourceRenderer;

import com.github.therapi.runtimejavadoc.Comment;
import com.github.therapi.runtimejavadoc.CommentFormatter;
import com.github.therapi.runtimejavadoc.RuntimeJavadoc;

import jakarta.validation.constraints.NotNull;

import java.io.PrintWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Base of the exporters: builds the source model of one class and renders it, with the type
 * mapping, imports and reflection helpers that both exporters share.
 */
public abstract class AbstractModelExporter {

    private static final String ANY_MODULE = "@jmodel2ts/json2typescript/json-convert-options";

    protected final TypescriptGenerator typescriptGenerator;
    protected final Class<?> clazz;
    protected final String className;
    protected final String tsFullClassName;
    protected final String baseDir;

    protected AbstractModelExporter(TypescriptGenerator typescriptGenerator, Class<?> clazz, String tsFullClassName,
                                    String baseDir) {
        this.typescriptGenerator = typescriptGenerator;
        this.clazz = clazz;
        this.className = typescriptGenerator.createName(clazz);
        this.tsFullClassName = tsFullClassName;
        this.baseDir = baseDir;
    }

    protected abstract TsSourceFile buildSourceModel();

    public void export(PrintWriter writer) {
        writer.print(new TsSourceRenderer().render(buildSourceModel()));
        writer.flush();
    }

    /**
     * The annotation on the class or, failing that, on the nearest superclass that carries it.
     */
    protected <A extends Annotation> A getAnnotation(Class<?> type, Class<A> annotationClass) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            A annotation = current.getAnnotation(annotationClass);
            if (annotation != null) {
                return annotation;
            }
        }
        return null;
    }

    protected List<Field> getDeclaredFields(Class<?> type) {
        return Arrays.stream(type.getDeclaredFields()).filter(f -> !f.isSynthetic()).toList();
    }

    /**
     * Sorted by name, so the output does not depend on reflection order.
     */
    protected List<Method> getDeclaredMethods(Class<?> type) {
        return Arrays.stream(type.getDeclaredMethods())
                .filter(m -> !m.isSynthetic())
                .sorted(Comparator.comparing(Method::getName))
                .toList();
    }

    /**
     * The type argument at index, with its raw class; clazz is null where the argument is no class
     * or the type has no such argument.
     */
    protected TypeInfo getType(Type type, int index) {
        if (type instanceof ParameterizedType parameterizedType
                && index < parameterizedType.getActualTypeArguments().length) {
            Type argument = parameterizedType.getActualTypeArguments()[index];
            return new TypeInfo(rawClass(argument), argument);
        }
        return new TypeInfo(null, null);
    }

    /**
     * The TypeScript type. The name, the flag and the last argument are fixed by the callers and
     * do not change the mapping.
     */
    protected String tsType(String name, TypeInfo typeInfo, Type genericType, boolean flag, Object context) {
        return tsType(genericType != null ? genericType : typeInfo.getClazz());
    }

    private String tsType(Type type) {
        if (type instanceof TypeVariable<?> typeVariable) {
            return typeVariable.getName();
        }
        Type element = elementType(type);
        Class<?> raw = rawClass(type);
        if (element != null || raw != null && Collection.class.isAssignableFrom(raw)) {
            return tsType(element) + "[]";
        }
        if (raw == null) {
            return "any";
        }
        String basicType = basicType(raw);
        if (basicType != null) {
            return basicType;
        }
        if (!isExported(raw)) {
            return "any";
        }
        String name = typescriptGenerator.createName(raw);
        if (type instanceof ParameterizedType parameterizedType) {
            name += Arrays.stream(parameterizedType.getActualTypeArguments())
                    .map(this::tsType)
                    .collect(Collectors.joining(", ", "<", ">"));
        }
        return name;
    }

    /**
     * The json2typescript type for {@code @JsonProperty}: an exported enum gives its converter, an
     * exported class its name, quoted when modelClassAsString. The config and the flag are not read.
     */
    protected String jsonType(ExportTypescript config, TypeInfo typeInfo, Type genericType, boolean flag,
                              boolean modelClassAsString) {
        return jsonType(genericType != null ? genericType : typeInfo.getClazz(), modelClassAsString);
    }

    private String jsonType(Type type, boolean modelClassAsString) {
        Type element = elementType(type);
        Class<?> raw = rawClass(type);
        if (element != null || raw != null && Collection.class.isAssignableFrom(raw)) {
            return "[" + jsonType(element, modelClassAsString) + "]";
        }
        if (raw == null) {
            return "Any";
        }
        String basicType = basicType(raw);
        if (basicType != null) {
            return Character.toUpperCase(basicType.charAt(0)) + basicType.substring(1);
        }
        if (!isExported(raw)) {
            return "Any";
        }
        String name = typescriptGenerator.createName(raw);
        if (raw.isEnum()) {
            return name + "Converter";
        }
        return modelClassAsString ? "'" + name + "'" : name;
    }

    /**
     * Import lines for every exported class or enum that the type names, never the exported class
     * itself; withI18n adds the I18n class, withJsonTypes what jsonType names.
     */
    protected Collection<String> tsImports(ExportTypescript config, Class<?> type, Type genericType,
                                           boolean withI18n, boolean withJsonTypes) {
        Set<Class<?>> named = new LinkedHashSet<>();
        collectClasses(genericType != null ? genericType : type, named);
        List<String> imports = new ArrayList<>();
        for (Class<?> importedClass : named) {
            if (importedClass == clazz || !isExported(importedClass)) {
                continue;
            }
            String name = typescriptGenerator.createName(importedClass);
            String names = name;
            if (withI18n) {
                names += ", " + name + "I18n";
            }
            if (withJsonTypes && importedClass.isEnum()) {
                names += ", " + name + "Converter";
            }
            imports.add("import { " + names + " } from '" + modulePath(importedClass) + "'");
        }
        if (withJsonTypes && Arrays.asList(jsonType(genericType != null ? genericType : type, false)
                .split("[\\[\\]']")).contains("Any")) {
            imports.add("import { Any } from '" + ANY_MODULE + "'");
        }
        return imports;
    }

    /**
     * Required are primitives and fields whose declaration or type carries {@code @NotNull}.
     */
    protected boolean isRequired(Field field, Class<?> type) {
        return type.isPrimitive() || AnnotationUtils.isAnnotationPresent(field, NotNull.class);
    }

    /**
     * The lines of the Javadoc comment; empty where the class was compiled without the scribe
     * processor or has no comment.
     */
    protected List<String> collectDoc(Field field) {
        return docLines(RuntimeJavadoc.getJavadoc(field).getComment());
    }

    protected List<String> collectDoc(Method method) {
        return docLines(RuntimeJavadoc.getJavadoc(method).getComment());
    }

    private List<String> docLines(Comment comment) {
        String text = new CommentFormatter().format(comment).strip();
        return text.isEmpty() ? List.of() : text.lines().map(String::strip).toList();
    }

    /**
     * {@code getFullName} gives {@code fullName}, {@code isActive} gives {@code active}; other
     * names stay.
     */
    protected String methodToFieldName(String methodName) {
        for (String prefix : new String[]{"get", "is"}) {
            if (methodName.length() > prefix.length() && methodName.startsWith(prefix)
                    && Character.isUpperCase(methodName.charAt(prefix.length()))) {
                return Character.toLowerCase(methodName.charAt(prefix.length()))
                        + methodName.substring(prefix.length() + 1);
            }
        }
        return methodName;
    }

    /**
     * {@code string}, {@code boolean} or {@code number} for the types that TypeScript has built in,
     * else null.
     */
    private static String basicType(Class<?> type) {
        if (CharSequence.class.isAssignableFrom(type) || type == char.class || type == Character.class) {
            return "string";
        }
        if (type == boolean.class || type == Boolean.class) {
            return "boolean";
        }
        if ((type.isPrimitive() && type != void.class) || Number.class.isAssignableFrom(type)) {
            return "number";
        }
        return null;
    }

    /**
     * False for null, which getSuperclass gives for an interface.
     */
    protected boolean isExported(Class<?> type) {
        return type != null && type.isAnnotationPresent(ExportTypescript.class);
    }

    /**
     * The module path of the imported class, relative from the file being written.
     */
    private String modulePath(Class<?> importedClass) {
        Path from = Path.of(baseDir, tsFullClassName).toAbsolutePath().normalize().getParent();
        Path to = Path.of(typescriptGenerator.getBaseDir(importedClass),
                typescriptGenerator.createFullName(importedClass)).toAbsolutePath().normalize();
        String relative = from.relativize(to).toString().replace('\\', '/');
        return relative.startsWith(".") ? relative : "./" + relative;
    }

    private void collectClasses(Type type, Set<Class<?>> named) {
        if (type instanceof ParameterizedType parameterizedType) {
            collectClasses(parameterizedType.getRawType(), named);
            for (Type argument : parameterizedType.getActualTypeArguments()) {
                collectClasses(argument, named);
            }
        } else if (type instanceof GenericArrayType arrayType) {
            collectClasses(arrayType.getGenericComponentType(), named);
        } else if (type instanceof Class<?> typeClass && typeClass.isArray()) {
            collectClasses(typeClass.getComponentType(), named);
        } else if (type instanceof Class<?> typeClass) {
            named.add(typeClass);
        }
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class<?> typeClass) {
            return typeClass;
        }
        if (type instanceof ParameterizedType parameterizedType) {
            return (Class<?>) parameterizedType.getRawType();
        }
        return null;
    }

    /**
     * The element type of an array or the first type argument of a collection, else null.
     */
    private static Type elementType(Type type) {
        Class<?> raw = rawClass(type);
        if (type instanceof GenericArrayType || raw != null && (raw.isArray() || Collection.class.isAssignableFrom(raw))) {
            return new TypeInfo(raw, type).getGenericSubType();
        }
        return null;
    }

    /**
     * A class with its generic type; the generic subtype is the first type argument or an array's
     * component type.
     */
    public static class TypeInfo {
        private final Class<?> clazz;
        private final Type genericType;

        public TypeInfo(Class<?> clazz) {
            this(clazz, clazz);
        }

        public TypeInfo(Class<?> clazz, Type genericType) {
            this.clazz = clazz;
            this.genericType = genericType;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public Type getGenericSubType() {
            if (genericType instanceof ParameterizedType parameterizedType) {
                return parameterizedType.getActualTypeArguments()[0];
            }
            if (genericType instanceof GenericArrayType arrayType) {
                return arrayType.getGenericComponentType();
            }
            if (genericType instanceof Class<?> typeClass && typeClass.isArray()) {
                return typeClass.getComponentType();
            }
            return null;
        }
    }
}
