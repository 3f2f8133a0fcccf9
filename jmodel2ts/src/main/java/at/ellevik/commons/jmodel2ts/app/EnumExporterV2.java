/*
 * Builds a TypeScript source model for a Java enum that carries ExportTypescript: a string enum,
 * an unexported reverse lookup enum, a json2typescript converter class, and optional Angular i18n
 * and template-directive code. buildSourceModel decides what is added and in what order; every
 * builder reads the inherited clazz and typescriptGenerator and recomputes the TypeScript name
 * through createName. Annotation flags pick the optional parts and their imports, and i18n code
 * and imports also need the ANGULAR_LOCALIZE localization type.
 */
package at.ellevik.commons.jmodel2ts.app;

import at.ellevik.commons.jmodel2ts.annotations.ExportTypescript;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsClass;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsComment;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsDecorator;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsEnum;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsField;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsMethod;
import at.ellevik.commons.jmodel2ts.sourcemodel.TsSourceFile;

import java.util.Arrays;
import java.util.Comparator;

public class EnumExporterV2 extends AbstractModelExporter {

    public EnumExporterV2(final TypescriptGenerator typescriptGenerator, final Class<?> clazz,
                          final String tsFullClassName, final String baseDir) {
        super(typescriptGenerator, clazz, tsFullClassName, baseDir);
    }

    @Override
    protected TsSourceFile buildSourceModel() {
        // Parts are handed to the file model in this sequence: imports, the inspection comment,
        // the main enum, the optional reverse enum, the converter class, then optional i18n and
        // directive code.
        var sourceFile = new TsSourceFile();
        // The class must carry ExportTypescript; getAnnotation returns null otherwise, and the
        // next line would then throw a NullPointerException.
        var exportTypescript = clazz.getAnnotation(ExportTypescript.class);
        var enumValueFromToString = exportTypescript.enumValueFromToString();

        addStandardImports(sourceFile, exportTypescript);

        // An IDE inspection directive placed ahead of the enum, because the exported symbols are
        // only used by code outside this file.
        sourceFile.addDeclaration(new TsComment("noinspection JSUnusedGlobalSymbols"));

        var mainEnum = buildEnum(enumValueFromToString);
        sourceFile.addDeclaration(mainEnum);

        // The reverse enum is only needed when values come from toString, because a JSON string
        // then no longer matches a member name and fromStr has to look it up by value.
        if (enumValueFromToString) {
            var reverseEnum = buildReverseEnum();
            sourceFile.addDeclaration(reverseEnum);
        }

        var converterClass = buildConverterClass(enumValueFromToString);
        sourceFile.addClass(converterClass);

        // The i18n flag alone adds nothing: addI18nSupport also requires ANGULAR_LOCALIZE, which
        // is the same condition that addStandardImports uses for the Angular imports.
        if (exportTypescript.i18n()) {
            addI18nSupport(sourceFile);
        }

        if (exportTypescript.generateTeplateDirectives()) {
            addAngularDirectives(sourceFile);
        }

        return sourceFile;
    }

    /**
     * The converter imports are always added; the Angular imports follow the same flags that later
     * decide whether the i18n and directive code is emitted.
     */
    private void addStandardImports(TsSourceFile sourceFile, ExportTypescript exportTypescript) {
        // json2typescript imports
        sourceFile.addImport("@jmodel2ts/json2typescript/json-convert-decorators", "JsonConverter");
        sourceFile.addImport("@jmodel2ts/json2typescript/common-json-converter", "EnumConverter");

        // Angular imports for i18n
        if (exportTypescript.i18n() && typescriptGenerator.getLocalizationType() == LocalizationType.ANGULAR_LOCALIZE) {
            sourceFile.addImport("@angular/core", "Component", "Input", "Pipe", "PipeTransform");
        }

        // Angular imports for directives
        if (exportTypescript.generateTeplateDirectives()) {
            sourceFile.addImport("@shared/modules/ui/selection-list/selection-list-item.directive", "SelectionListItemContext", "SelectionListItemDirective");
            sourceFile.addImport("@shared/modules/forms/controls/select/select.component", "SelectOptionContext", "SelectOptionDirective");
            sourceFile.addImport("@angular/core", "Directive", "forwardRef");
        }
    }

    /**
     * Member names are always the Java constant names; only the values change with the flag. For
     * example, a constant RED whose toString returns Red becomes member RED with value Red when
     * the flag is set, or value RED when it is not.
     */
    private TsEnum buildEnum(boolean enumValueFromToString) {
        var enumName = typescriptGenerator.createName(clazz);
        var tsEnum = new TsEnum(enumName);

        // Get enum constants in order and sort by ordinal
        var enumConstants = (Enum<?>[]) clazz.getEnumConstants();
        // clazz must be an enum class, otherwise getEnumConstants returns null and the loop below
        // throws. Ordinal order is the same as declaration order.
        Arrays.sort(enumConstants, Comparator.comparing(Enum::ordinal));

        for (Enum<?> enumConstant : enumConstants) {
            var name = enumConstant.name();
            var value = enumValueFromToString ? enumConstant.toString() : enumConstant.name();
            tsEnum.addValue(name, value);
        }

        return tsEnum;
    }

    /**
     * Builds a module-private enum that maps each toString text back to a main enum member, for
     * example member 'Red' with the raw value Color.RED for an enum named Color.
     */
    private TsEnum buildReverseEnum() {
        var enumName = typescriptGenerator.createName(clazz);
        var reverseEnum = new TsEnum("_reverse_" + enumName);
        reverseEnum.setExported(false);

        // Get enum constants in order and sort by ordinal
        var enumConstants = (Enum<?>[]) clazz.getEnumConstants();
        Arrays.sort(enumConstants, Comparator.comparing(Enum::ordinal));

        for (Enum<?> enumConstant : enumConstants) {
            // Quoting the toString text turns it into a string-literal member name, so text
            // containing spaces or other characters still forms a valid key.
            var name = "'" + enumConstant.toString() + "'";
            var value = enumName + "." + enumConstant.name();
            // addRawValue marks the value as already formatted, because it is a member reference
            // and not a string literal.
            reverseEnum.addRawValue(name, value);
        }

        return reverseEnum;
    }

    /**
     * For an enum named Color this yields ColorConverter, which extends EnumConverter<Color> and
     * carries a JsonConverter decorator with no arguments.
     */
    private TsClass buildConverterClass(boolean enumValueFromToString) {
        var enumName = typescriptGenerator.createName(clazz);
        var converterName = enumName + "Converter";

        var converterClass = new TsClass(converterName);

        converterClass.setExtendsClass("EnumConverter<" + enumName + ">");
        var jsonConverter = new TsDecorator("JsonConverter");
        converterClass.addDecorator(jsonConverter);

        // fromStr method
        var fromStrMethod = new TsMethod("fromStr", enumName);
        fromStrMethod.addParameter("data", "string");
        String fromStrBody;
        // With the flag set, data 'Red' is looked up in _reverse_Color, and the cast through any
        // turns the reverse member's type into Color. Without the flag, Color['RED'] returns the
        // member directly. An unknown string yields undefined in both cases.
        if (enumValueFromToString) {
            fromStrBody = "return _reverse_" + enumName + "[data as keyof typeof _reverse_" + enumName + "] as any as " + enumName;
        } else {
            fromStrBody = "return " + enumName + "[data as keyof typeof " + enumName + "]";
        }
        fromStrMethod.setBody(fromStrBody);
        converterClass.addMethod(fromStrMethod);

        // toStr method
        var toStrMethod = new TsMethod("toStr", "string");
        toStrMethod.addParameter("data", enumName);
        // Without the flag, for Color this emits "return Color[data]". With it the value already is the
        // toString text, and a string enum has no reverse mapping, so it emits "return data".
        var toStrBody = enumValueFromToString ? "return data" : "return " + enumName + "[data]";
        toStrMethod.setBody(toStrBody);
        converterClass.addMethod(toStrMethod);

        return converterClass;
    }

    /**
     * Nothing is added for LocalizationType.NONE, even when the annotation asks for i18n.
     */
    private void addI18nSupport(TsSourceFile sourceFile) {
        if (typescriptGenerator.getLocalizationType() == LocalizationType.ANGULAR_LOCALIZE) {
            var i18nClass = buildI18nClass();
            sourceFile.addClass(i18nClass);
            addI18nComponentAndPipe(sourceFile);
        }
    }

    private TsClass buildI18nClass() {
        var enumName = typescriptGenerator.createName(clazz);
        var i18nClassName = enumName + "I18n";

        var i18nClass = new TsClass(i18nClassName);

        // Get enum constants in declaration order
        var enumConstants = (Enum<?>[]) clazz.getEnumConstants();

        for (Enum<?> enumConstant : enumConstants) {
            var name = enumConstant.name();
            var localizationValue = "$localize`:@@enums." + enumName + "." + name + ":` || $localize`:@@globals.enums." + name + ":" + name + "`";

            var i18nField = new TsField(name, null)
                    .setVisibility(TsField.TsVisibility.PUBLIC)
                    .setStatic(true)
                    .setReadonly(true)
                    .setInitialValue(localizationValue);

            i18nClass.addField(i18nField);
        }

        return i18nClass;
    }

    /**
     * The component and the pipe both index the EnumI18n class built by buildI18nClass, which is
     * why addI18nSupport adds both together. Each falls back to the enums.not_defined message when
     * a key has no entry, and the pipe returns null for a null key.
     */
    private void addI18nComponentAndPipe(TsSourceFile sourceFile) {
        var enumName = typescriptGenerator.createName(clazz);

        // Component and pipe are added as raw content
        var i18nComponentAndPipe = String.format("""

                @Component({
                  // tslint:disable-next-line:component-selector
                  selector: '%s-i18n',
                  template: `{{ text(key) }}`
                })
                export class %sI18nComponent {
                  @Input()
                  key: %s

                  text(key: %s): string {
                    return %sI18n[key] || $localize`:@@enums.not_defined:No translation`
                  }
                }

                @Pipe({
                  name: '%sI18n'
                })
                export class %sI18nPipe implements PipeTransform {
                  transform(key: %s, ...args: any[]): any {
                    if (key == null) {
                      return null
                    }

                    return %sI18n[key] || $localize`:@@enums.not_defined:No translation`
                  }
                }""",
                typescriptGenerator.createSelectorName(enumName), // %s-i18n
                enumName, enumName, enumName, enumName,           // component class, key type, text parameter, I18n lookup
                enumName,                                         // pipe name
                enumName, enumName,                               // pipe class, transform parameter
                enumName                                          // I18n lookup in transform
        );

        sourceFile.addRawContent(i18nComponentAndPipe);
    }

    /**
     * For Color this produces the selectors [appColorSelectionListItem] and [appColorSelectOption]
     * and the classes ColorSelectionItemDirective and ColorSelectOptionDirective. Each class
     * registers itself as the provider of its base directive, and forwardRef is needed because the
     * class is referenced inside its own decorator before it is defined.
     */
    private void addAngularDirectives(TsSourceFile sourceFile) {
        var enumName = typescriptGenerator.createName(clazz);

        // Directives are added as raw content
        var angularDirectives = String.format("""

                @Directive({
                    selector: '[app%sSelectionListItem]',
                    providers: [{
                        provide: SelectionListItemDirective,
                        useExisting: forwardRef(() => %sSelectionItemDirective)
                    }]
                })
                export class %sSelectionItemDirective extends SelectionListItemDirective<%s> {
                }

                @Directive({
                    selector: '[app%sSelectOption]',
                    providers: [{
                        provide: SelectOptionDirective,
                        useExisting: forwardRef(() => %sSelectOptionDirective)
                    }]
                })
                export class %sSelectOptionDirective extends SelectOptionDirective<%s> {
                }""",
                enumName, enumName, enumName, enumName,    // [app%sSelectionListItem], forwardRef, class name, base type parameter
                enumName, enumName, enumName, enumName     // [app%sSelectOption], forwardRef, class name, base type parameter
        );

        sourceFile.addRawContent(angularDirectives);
    }

}
