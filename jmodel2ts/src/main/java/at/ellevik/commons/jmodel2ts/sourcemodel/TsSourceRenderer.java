/*
 * Turns a TsSourceFile model into TypeScript text by walking its declarations in insertion order,
 * handing each to a renderer for its kind, and then appending the file's raw content blocks. Every
 * renderer writes through writeLine, which puts the current indent (two spaces per level) in front
 * of non-empty lines, while indent and unindent bracket each body so members line up. The output
 * buffer and indent level are instance state that render resets on entry, so an instance can be
 * reused one call after another, but two calls on it must not overlap. Blank-line spacing is
 * decided in render for top-level declarations and by a shared "first" flag inside classes and
 * interfaces.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Renders TypeScript source model to formatted TypeScript code
 */
public class TsSourceRenderer {
    /**
     * Single buffer that every render method appends to through writeLine; render returns its
     * contents.
     */
    private final StringBuilder output = new StringBuilder();
    /**
     * Nesting depth that writeLine multiplies indentString by; for example, a body line of a class
     * method sits at level 2 and gets four spaces.
     */
    private int indentLevel = 0;
    private final String indentString = "  ";

    /**
     * Render a TypeScript source file to string
     *
     * @param sourceFile the source file to render
     * @return the rendered TypeScript code
     */
    public String render(TsSourceFile sourceFile) {
        // Clearing the buffer and the depth makes each call start fresh, so a second render on the
        // same instance does not carry over text from the first.
        output.setLength(0);
        indentLevel = 0;

        // Render all declarations with smart spacing between imports and other declarations
        boolean first = true;
        // Spacing trace for import, import, class, enum: nothing between the two imports, one
        // blank line before the class, one before the enum. An import that follows a non-import
        // falls through both branches below and gets no blank line.
        boolean lastWasImport = false;

        for (TsDeclaration declaration : sourceFile.getDeclarations()) {
            boolean isImport = declaration instanceof TsImport;

            // Add blank line between different types of declarations
            if (!first) {
                // Add blank line when transitioning from imports to non-imports
                if (lastWasImport && !isImport) {
                    writeLine();//blank line after imports
                }
                // Add blank line between non-import declarations
                else if (!lastWasImport && !isImport) {
                    writeLine();//blank line between declarations
                }
                // No blank line between consecutive imports
            }

            // Declarations of a kind that renderDeclaration does not recognize write nothing, yet
            // they still update first and lastWasImport.
            renderDeclaration(declaration);

            first = false;
            lastWasImport = isImport;
        }

        // Then render all raw content
        for (String rawContent : sourceFile.getRawContent()) {
            // Raw content is kept in a separate list, so it always comes after every declaration,
            // with a blank line before each entry.
            writeLine();//blank line before raw content
            writeLine(rawContent);
        }

        return output.toString();
    }

    /**
     * A raw import carries its whole statement in the module field (addRawImport in TsSourceFile
     * passes it there), so it is written as given, with only the indent added.
     */
    private void renderImport(TsImport tsImport) {
        // Check if this is a raw import
        if (tsImport.isRawImport()) {
            // Render raw import exactly as provided
            writeLine(tsImport.getModule());
            return;
        }

        // Normal structured import
        StringBuilder importLine = new StringBuilder("import ");

        // With both a default import and named imports this yields, for example, "import React, {
        // useState } from 'react'", the default name coming first.
        if (tsImport.hasDefaultImport() && tsImport.hasNamedImports()) {
            importLine.append(tsImport.getDefaultImport())
                    .append(", { ")
                    .append(String.join(", ", tsImport.getNamedImports()))
                    .append(" }");
        } else if (tsImport.hasDefaultImport()) {
            importLine.append(tsImport.getDefaultImport());
        } else if (tsImport.hasNamedImports()) {
            importLine.append("{ ")
                    .append(String.join(", ", tsImport.getNamedImports()))
                    .append(" }");
        }

        importLine.append(" from '").append(tsImport.getModule()).append("'");
        writeLine(importLine.toString());
    }

    /**
     * Dispatches on the runtime subtype with pattern-matching instanceof; each branch casts and
     * delegates, and any other subtype is ignored.
     */
    private void renderDeclaration(TsDeclaration declaration) {
        if (declaration instanceof TsImport tsImport) {
            renderImport(tsImport);
        } else if (declaration instanceof TsClass tsClass) {
            renderClass(tsClass);
        } else if (declaration instanceof TsInterface tsInterface) {
            renderInterface(tsInterface);
        } else if (declaration instanceof TsEnum tsEnum) {
            renderEnum(tsEnum);
        } else if (declaration instanceof TsFunction tsFunction) {
            renderFunction(tsFunction);
        } else if (declaration instanceof TsComment tsComment) {
            renderComment(tsComment);
        }
    }

    /**
     * Writes documentation and decorators above the header, then builds the header in the order
     * export, abstract, name, type parameters, extends, implements, e.g. "export abstract class
     * Base<T> extends Root implements A, B {".
     */
    private void renderClass(TsClass tsClass) {
        // Render documentation
        renderDocumentation(tsClass.getDocumentation());

        // Render decorators
        renderDecorators(tsClass.getDecorators());

        // Class declaration
        StringBuilder classLine = new StringBuilder();
        if (tsClass.isExported()) {
            classLine.append("export ");
        }
        if (tsClass.isAbstract()) {
            classLine.append("abstract ");
        }
        classLine.append("class ").append(tsClass.getName());

        if (!tsClass.getTypeParameters().isEmpty()) {
            classLine.append("<").append(String.join(", ", tsClass.getTypeParameters())).append(">");
        }

        if (tsClass.getExtendsClass().isPresent()) {
            classLine.append(" extends ").append(tsClass.getExtendsClass().get());
        }

        if (!tsClass.getImplementsInterfaces().isEmpty()) {
            classLine.append(" implements ").append(String.join(", ", tsClass.getImplementsInterfaces()));
        }

        classLine.append(" {");
        writeLine(classLine.toString());

        // Members go one level deeper; the unindent before the closing brace puts "}" back in line
        // with the header.
        indent();

        // Render fields
        boolean first = true;

        // Check if this is likely an i18n class with only static readonly fields
        boolean isI18nClass = tsClass.getFields().stream()
                .allMatch(f -> f.isStatic() && f.isReadonly() && f.getInitialValue() != null);

        // isI18nClass is true only when every field is static, readonly and initialized; such
        // fields are then packed without blank lines. With no fields allMatch yields true, but the
        // loop never runs, so nothing changes.
        for (TsField field : tsClass.getFields()) {
            if (!first && !isI18nClass) {
                writeLine(); // Empty line between fields (except for i18n classes)
            }
            renderField(field);
            first = false;
        }

        // Render constructors
        for (TsConstructor constructor : tsClass.getConstructors()) {
            // first is shared across fields, constructors, methods and raw members, so a blank
            // line comes before every member after the first; even in an i18n class, a blank line
            // still separates the last field from the first constructor or method.
            if (!first) {
                writeLine(); // Empty line between sections
            }
            renderConstructor(constructor);
            first = false;
        }

        // Render methods
        for (TsMethod method : tsClass.getMethods()) {
            if (!first) {
                writeLine(); // Empty line between methods
            }
            renderMethod(method);
            first = false;
        }

        // Render raw members
        for (String rawMember : tsClass.getRawMembers()) {
            if (!first) {
                writeLine(); // Empty line between sections
            }
            // Split by newlines and write each line with proper indentation
            for (String line : rawMember.split("\n")) {
                // Each line of a raw member is written at class depth without trimming, so any
                // leading whitespace in the text adds to that indent, and empty lines get no
                // indent at all.
                writeLine(line);
            }
            first = false;
        }

        unindent();
        writeLine("}");
    }

    /**
     * Like renderClass but without decorators or abstract, and with a comma-joined extends list;
     * here fields are always separated by blank lines.
     */
    private void renderInterface(TsInterface tsInterface) {
        // Render documentation
        renderDocumentation(tsInterface.getDocumentation());

        // Interface declaration
        StringBuilder interfaceLine = new StringBuilder();
        if (tsInterface.isExported()) {
            interfaceLine.append("export ");
        }
        interfaceLine.append("interface ").append(tsInterface.getName());

        if (!tsInterface.getTypeParameters().isEmpty()) {
            interfaceLine.append("<").append(String.join(", ", tsInterface.getTypeParameters())).append(">");
        }

        if (!tsInterface.getExtendsInterfaces().isEmpty()) {
            interfaceLine.append(" extends ").append(String.join(", ", tsInterface.getExtendsInterfaces()));
        }

        interfaceLine.append(" {");
        writeLine(interfaceLine.toString());

        indent();

        // Render fields
        boolean first = true;
        for (TsField field : tsInterface.getFields()) {
            if (!first) {
                writeLine(); // Empty line between fields
            }
            renderInterfaceField(field);
            first = false;
        }

        // Render methods
        for (TsMethod method : tsInterface.getMethods()) {
            if (!first) {
                writeLine(); // Empty line between methods
            }
            // Interface methods are written as bare signatures without a body.
            renderMethodSignature(method);
            first = false;
        }

        unindent();
        writeLine("}");
    }

    /**
     * Values are written one per line, each preceded by its own documentation block.
     */
    private void renderEnum(TsEnum tsEnum) {
        // Render documentation
        renderDocumentation(tsEnum.getDocumentation());

        // Enum declaration
        StringBuilder enumLine = new StringBuilder();
        if (tsEnum.isExported()) {
            enumLine.append("export ");
        }
        enumLine.append("enum ").append(tsEnum.getName()).append(" {");
        writeLine(enumLine.toString());

        indent();

        // Render enum values
        for (int i = 0; i < tsEnum.getValues().size(); i++) {
            TsEnum.TsEnumValue enumValue = tsEnum.getValues().get(i);

            // Render documentation for enum value
            renderDocumentation(enumValue.getDocumentation());

            StringBuilder valueLine = new StringBuilder();
            // Raw values are appended unquoted, e.g. "LOW = 1"; other values are wrapped in single
            // quotes, e.g. "LOW = 'low'".
            if (enumValue.isRaw()) {
                // Raw value - no quotes for string value
                valueLine.append(enumValue.getName()).append(" = ").append(enumValue.getValue());
            } else {
                // String enum value - add quotes
                valueLine.append(enumValue.getName()).append(" = '").append(enumValue.getValue()).append("'");
            }

            // The index-based loop exists so that the last value gets no trailing comma: for
            // values A and B the lines are "A = 'a'," and "B = 'b'".
            if (i < tsEnum.getValues().size() - 1) {
                valueLine.append(",");
            }
            writeLine(valueLine.toString());
        }

        unindent();
        writeLine("}");
    }

    /**
     * Writes documentation, then decorators, then inline comments, then a one-line declaration
     * such as "private static readonly MAX: number = 10", with modifiers in the order visibility,
     * static, override, readonly.
     */
    private void renderField(TsField field) {
        // Render documentation
        renderDocumentation(field.getDocumentation());

        // Render decorators
        renderDecorators(field.getDecorators());

        // Render inline comments
        for (String comment : field.getInlineComments()) {
            // Inline comments are written as given, so each string has to carry its own comment
            // marker.
            writeLine(comment);
        }

        // Field declaration
        StringBuilder fieldLine = new StringBuilder();

        // A null visibility writes no keyword; constructors and methods instead leave out only
        // PUBLIC.
        if (field.getVisibility() != null) {
            fieldLine.append(field.getVisibility().getKeyword()).append(" ");
        }

        if (field.isStatic()) {
            fieldLine.append("static ");
        }

        if (field.isOverride()) {
            fieldLine.append("override ");
        }

        if (field.isReadonly()) {
            fieldLine.append("readonly ");
        }

        fieldLine.append(field.getName());

        if (field.isOptional()) {
            fieldLine.append("?");
        }

        // Type annotation, only when a type is set
        if (field.getType() != null) {
            // The type is optional here, so an initialized field like "static readonly KEY = 'k'"
            // can be written without an annotation.
            fieldLine.append(": ").append(field.getType());
        }

        if (field.getInitialValue() != null) {
            fieldLine.append(" = ").append(field.getInitialValue());
        }

        writeLine(fieldLine.toString());
    }

    /**
     * Interface fields take only a name, an optional marker and a type; the field's modifiers,
     * decorators and initial value are not used.
     */
    private void renderInterfaceField(TsField field) {
        // Render documentation
        renderDocumentation(field.getDocumentation());

        // Field declaration for interfaces
        StringBuilder fieldLine = new StringBuilder();
        fieldLine.append(field.getName());

        if (field.isOptional()) {
            fieldLine.append("?");
        }

        fieldLine.append(": ").append(field.getType());

        writeLine(fieldLine.toString());
    }

    private void renderConstructor(TsConstructor constructor) {
        // Render documentation
        renderDocumentation(constructor.getDocumentation());

        // Constructor declaration
        StringBuilder constructorLine = new StringBuilder();

        // PUBLIC is left out because it is TypeScript's default visibility, so public constructors
        // print as a bare "constructor(...)".
        if (constructor.getVisibility() != TsField.TsVisibility.PUBLIC) {
            constructorLine.append(constructor.getVisibility().getKeyword()).append(" ");
        }

        constructorLine.append("constructor(");

        // Parameters
        String params = constructor.getParameters().stream()
                .map(this::formatParameter)
                .collect(Collectors.joining(", "));
        constructorLine.append(params).append(")");

        // With a null body only the header line is written, with no braces.
        if (constructor.getBody() != null) {
            constructorLine.append(" {");
            writeLine(constructorLine.toString());

            indent();
            // Each body line is trimmed and then re-indented, so the body string's own relative
            // indentation is dropped and every line sits one level below the header.
            for (String line : constructor.getBody().split("\n")) {
                writeLine(line.trim());
            }
            unindent();

            writeLine("}");
        } else {
            writeLine(constructorLine.toString());
        }
    }

    /**
     * Modifiers follow the order visibility, static, abstract, override, then get or set, e.g.
     * "protected static override compute(x: number): number {".
     */
    private void renderMethod(TsMethod method) {
        // Render documentation
        renderDocumentation(method.getDocumentation());

        // Render decorators
        renderDecorators(method.getDecorators());

        // Method declaration
        StringBuilder methodLine = new StringBuilder();

        if (method.getVisibility() != TsField.TsVisibility.PUBLIC) {
            methodLine.append(method.getVisibility().getKeyword()).append(" ");
        }

        if (method.isStatic()) {
            methodLine.append("static ");
        }

        if (method.isAbstract()) {
            methodLine.append("abstract ");
        }

        if (method.isOverride()) {
            methodLine.append("override ");
        }

        if (method.isGetter()) {
            methodLine.append("get ");
        } else if (method.isSetter()) {
            methodLine.append("set ");
        }

        methodLine.append(method.getName()).append("(");

        // Parameters
        String params = method.getParameters().stream()
                .map(this::formatParameter)
                .collect(Collectors.joining(", "));
        methodLine.append(params).append(")");

        // Return type (for setters, don't include return type)
        if (!method.isSetter()) {
            methodLine.append(": ").append(method.getReturnType());
        }

        // Three shapes: a body gives braces around trimmed lines; abstract with no body gives the
        // signature alone; otherwise an empty body is written as "{" and "}" on two separate
        // lines.
        if (method.getBody() != null) {
            methodLine.append(" {");
            writeLine(methodLine.toString());

            indent();
            for (String line : method.getBody().split("\n")) {
                writeLine(line.trim());
            }
            unindent();

            writeLine("}");
        } else if (method.isAbstract()) {
            writeLine(methodLine.toString());
        } else {
            methodLine.append(" {");
            writeLine(methodLine.toString());
            writeLine("}");
        }
    }

    /**
     * Interface method signature with no modifiers or body, e.g. "find(id: number): User".
     */
    private void renderMethodSignature(TsMethod method) {
        // Render documentation
        renderDocumentation(method.getDocumentation());

        // Method signature for interfaces
        StringBuilder methodLine = new StringBuilder();
        methodLine.append(method.getName()).append("(");

        // Parameters
        String params = method.getParameters().stream()
                .map(this::formatParameter)
                .collect(Collectors.joining(", "));
        methodLine.append(params).append("): ").append(method.getReturnType());

        writeLine(methodLine.toString());
    }

    /**
     * For a parameter named "id" that is optional, of type "number", with default "0", this
     * returns "id?: number = 0"; a null default is left out.
     */
    private String formatParameter(TsMethod.TsParameter param) {
        StringBuilder paramStr = new StringBuilder();
        paramStr.append(param.getName());

        if (param.isOptional()) {
            paramStr.append("?");
        }

        paramStr.append(": ").append(param.getType());

        if (param.getDefaultValue() != null) {
            paramStr.append(" = ").append(param.getDefaultValue());
        }

        return paramStr.toString();
    }

    /**
     * An empty list writes nothing; otherwise each entry becomes one " * " line inside a block doc
     * comment.
     */
    private void renderDocumentation(List<String> documentation) {
        if (!documentation.isEmpty()) {
            writeLine("/**");
            for (String doc : documentation) {
                writeLine(" * " + doc);
            }
            writeLine(" */");
        }
    }

    private void renderDecorators(List<TsDecorator> decorators) {
        for (TsDecorator decorator : decorators) {
            // Arguments are joined as given, so string arguments need their own quotes: name
            // Column with arguments "'id'" and "true" gives "@Column('id', true)"; without
            // arguments only "@Column" is written.
            StringBuilder decoratorLine = new StringBuilder("@").append(decorator.getName());

            if (decorator.hasArguments()) {
                decoratorLine.append("(")
                        .append(String.join(", ", decorator.getArguments()))
                        .append(")");
            }
            writeLine(decoratorLine.toString());
        }
    }

    private void writeLine(String line) {
        // Empty lines get no indent, so blank separator lines never carry trailing spaces.
        if (!line.isEmpty()) {
            output.append(indentString.repeat(indentLevel));
        }
        output.append(line).append("\n");
    }

    private void writeLine() {
        // Bare newline used for the blank separators; it never indents.
        output.append("\n");
    }

    private void indent() {
        indentLevel++;
    }

    private void unindent() {
        // Clamped at zero, so an extra unindent cannot make the depth negative.
        indentLevel = Math.max(0, indentLevel - 1);
    }

    /**
     * Top-level function: "export function name(params): returnType", followed by a body or by
     * "{}".
     */
    private void renderFunction(TsFunction tsFunction) {
        // Render documentation
        renderDocumentation(tsFunction.getDocumentation());

        // Render function declaration
        StringBuilder functionLine = new StringBuilder();

        // Export modifier
        if (tsFunction.isExported()) {
            functionLine.append("export ");
        }

        // Function keyword
        functionLine.append("function ");

        // Function name
        functionLine.append(tsFunction.getName());

        // Parameters
        functionLine.append("(");
        String params = tsFunction.getParameters().stream()
                .map(this::formatFunctionParameter)
                .collect(Collectors.joining(", "));
        functionLine.append(params);
        functionLine.append(")");

        // Return type
        functionLine.append(": ").append(tsFunction.getReturnType());

        // Function body
        if (tsFunction.getBody() != null && !tsFunction.getBody().isEmpty()) {
            functionLine.append(" {");
            writeLine(functionLine.toString());

            // Render body with indentation
            indent();
            for (String line : tsFunction.getBody().split("\n")) {
                writeLine(line.trim());
            }
            unindent();

            writeLine("}");
        } else {
            // Empty body
            functionLine.append(" {}");
            writeLine(functionLine.toString());
        }
    }

    /**
     * Formats a function parameter from its record-style accessors the same way formatParameter
     * does, but decides on a default through hasDefaultValue instead of a null check.
     */
    private String formatFunctionParameter(TsFunction.TsParameter param) {
        StringBuilder paramBuilder = new StringBuilder();

        paramBuilder.append(param.name());

        if (param.optional()) {
            paramBuilder.append("?");
        }

        paramBuilder.append(": ").append(param.type());

        if (param.hasDefaultValue()) {
            paramBuilder.append(" = ").append(param.defaultValue());
        }

        return paramBuilder.toString();
    }

    private void renderComment(TsComment tsComment) {
        // The text is written after a "// " prefix on a single line at the current depth.
        writeLine("// " + tsComment.getText());
    }
}
