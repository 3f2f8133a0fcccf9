/*
 * Generates TypeScript for small nested model types into a temporary folder and checks substrings
 * of each written file. The tests cover field decorators and optionality, enum converters and
 * reverse enums, output driven by options, inheritance with generics, and a custom exporter
 * together with a class name converter. The generate helper writes one class and reads its file
 * back. All types share this package, so the expected imports between them are "./Name".
 */
package at.ellevik.commons.jmodel2ts.app;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.ellevik.commons.jmodel2ts.annotations.ExportTypescript;
import at.ellevik.commons.jmodel2ts.annotations.TsConstructor;
import at.ellevik.commons.jmodel2ts.api.CustomExporter;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TypescriptGeneratorTest {

    /**
     * Nested types report this test's package, so createFullName places every one of them below
     * this path.
     */
    private static final String PACKAGE_PATH = "at/ellevik/commons/jmodel2ts/app/";

    /**
     * JUnit provides a fresh folder for each test, so no files carry over between tests.
     */
    @TempDir
    Path baseDir;

    @ExportTypescript
    static class Address {
        @NotNull
        String street;
    }

    /**
     * Each field covers one case that the first test asserts: required, primitive, optional,
     * nested class, list and enum.
     */
    @ExportTypescript
    static class Person {
        /**
         * Name as written on letters.
         */
        @NotNull
        String name;
        int age;
        String nickname;
        Address address;
        /**
         * The list is expected as Address[] in the field type and [Address] in the decorator.
         */
        List<Address> formerAddresses;
        /**
         * The enum field is expected to use ColorConverter in its decorator and to import both
         * Color and ColorConverter.
         */
        Color color;
    }

    @ExportTypescript
    enum Color {
        RED, LIGHT_BLUE
    }

    /**
     * Values then come from toString, so the expected enum holds SMALL = 'small size', plus a
     * reverse enum that maps the text back.
     */
    @ExportTypescript(enumValueFromToString = true)
    enum Size {
        SMALL;

        @Override
        public String toString() {
            return "small size";
        }
    }

    /**
     * The options test expects a TagSelectOptionDirective from this flag.
     */
    @ExportTypescript(generateTeplateDirectives = true)
    static class Tag {
        String label;
    }

    /**
     * The subtype name "car" and the property "kind" are expected to show up in Car as readonly
     * kind = 'car'.
     */
    @ExportTypescript
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "kind")
    @JsonSubTypes(@JsonSubTypes.Type(value = Car.class, name = "car"))
    static class Vehicle {
    }

    @ExportTypescript
    static class Car extends Vehicle {
    }

    /**
     * T stays a type variable; tsType writes its name as it is.
     */
    @ExportTypescript
    static class Box<T> {
        T content;
    }

    @ExportTypescript
    static class LabelBox<T> extends Box<T> {
    }

    /**
     * A concrete argument is expected as extends Box<Address>, together with an import of Address.
     */
    @ExportTypescript
    static class AddressBox extends Box<Address> {
    }

    /**
     * A list argument maps to an array inside the generic: Box<Address[]>.
     */
    @ExportTypescript
    static class AddressListBox extends Box<List<Address>> {
    }

    /**
     * The expected output has an explicit constructor taking axles and calling super().
     */
    @ExportTypescript(constructor = @TsConstructor)
    static class Truck extends Vehicle {
        int axles;
    }

    /**
     * An exported interface is expected to be rendered as an abstract class.
     */
    @ExportTypescript
    interface Named {
    }

    /**
     * Not exported, and placed between PlainNamed and Named, so PlainNamed is expected with no
     * extends clause but with an _implements_ member.
     */
    static class HiddenNamed implements Named {
    }

    @ExportTypescript
    static class PlainNamed extends HiddenNamed {
    }

    /**
     * The file is read back from createFullName below baseDir, so this helper works only for
     * classes that no custom exporter moves elsewhere.
     */
    private String generate(TypescriptGenerator generator, Class<?> clazz) throws IOException {
        generator.generate(clazz);
        return Files.readString(baseDir.resolve(generator.createFullName(clazz) + ".ts"));
    }

    @Test
    void modelClassBecomesJsonObjectWithImportsAndRequiredFields() throws IOException {
        String ts = generate(new TypescriptGenerator(baseDir.toString()), Person.class);

        assertTrue(ts.contains("import { Address } from './Address'\n"));
        assertTrue(ts.contains("import { Color, ColorConverter } from './Color'\n"));
        assertTrue(ts.contains("@JsonObject('Person')\nexport class Person {\n"));
        assertTrue(ts.contains("  /**\n   * Name as written on letters.\n   */\n  @JsonProperty('name', String)\n"));
        assertTrue(ts.contains("  name: string = undefined\n"));
        // Each field that is not @NotNull is expected to carry a "// @ts-ignore" line between its
        // decorator and its declaration.
        assertTrue(ts.contains("@JsonProperty('age', Number)\n    // @ts-ignore\n  age: number = undefined\n"));
        assertTrue(ts.contains("@JsonProperty('nickname', String, true)\n    // @ts-ignore\n  nickname?: string"));
        assertTrue(ts.contains("@JsonProperty('address', Address, true)\n    // @ts-ignore\n  address?: Address"));
        assertTrue(ts.contains("@JsonProperty('formerAddresses', [Address], true)\n    // @ts-ignore\n  formerAddresses?: Address[]"));
        assertTrue(ts.contains("@JsonProperty('color', ColorConverter, true)\n    // @ts-ignore\n  color?: Color"));
        assertTrue(ts.contains("  constructor(data: Partial<Person> = {}) {\n    Object.assign(this, data)\n  }\n"));
        assertTrue(ts.contains("export function instanceOfPerson(value: any): value is Person {\n"));
        assertTrue(ts.contains("export function ifPerson(value: any): Person | undefined {\n"));
    }

    @Test
    void enumGetsConverterAndReverseEnumFromToString() throws IOException {
        TypescriptGenerator generator = new TypescriptGenerator(baseDir.toString());
        String color = generate(generator, Color.class);
        // Reusing the generator is fine, because each generate call writes only the classes it is
        // given.
        String size = generate(generator, Size.class);

        assertTrue(color.contains("export enum Color {\n  RED = 'RED',\n  LIGHT_BLUE = 'LIGHT_BLUE'\n}"));
        assertTrue(color.contains("export class ColorConverter extends EnumConverter<Color> {"));
        assertTrue(color.contains("return Color[data as keyof typeof Color]"));
        // Without enumValueFromToString, the converter indexes Color directly by name and no
        // reverse enum is written.
        assertFalse(color.contains("_reverse_"));
        assertTrue(size.contains("export enum Size {\n  SMALL = 'small size'\n}"));
        assertTrue(size.contains("enum _reverse_Size {\n  'small size' = Size.SMALL\n}"));
        assertTrue(size.contains("return _reverse_Size[data as keyof typeof _reverse_Size] as any as Size"));
        // toStr returns the enum value itself, which for Size is its toString text.
        assertTrue(size.contains("toStr(data: Size): string {\n    return data\n  }"));
    }

    @Test
    void generatorOptionsShowInTheOutput() throws IOException {
        TypescriptGenerator generator = new TypescriptGenerator(baseDir.toString())
                .setGenerateRuntimeInfo(true)
                .setGeneratePropertyAccessor(true)
                .setLocalizationType(LocalizationType.ANGULAR_LOCALIZE);
        String tag = generate(generator, Tag.class);
        String color = generate(generator, Color.class);

        // Runtime info carries the Java binary name of the nested class next to the TypeScript
        // name.
        assertTrue(tag.contains("@InstanceDefinition('" + Tag.class.getName() + "', 'Tag')\n"));
        assertTrue(tag.contains("@FieldDefinition('" + Tag.class.getName() + "', 'label', 'java.lang.String', false)\n"));
        assertTrue(tag.contains("public static readonly p = createProxy<Tag>('" + Tag.class.getName() + "', 'tag')"));
        assertTrue(tag.contains("public readonly lng = TagI18n"));
        // Localization ids take the form optionals.<class>.<field>.
        assertTrue(tag.contains("export class TagI18n {\n  public static readonly lLabel = $localize`:@@optionals.Tag.label:`"));
        assertTrue(tag.contains("(Tag as any).lng = TagI18n"));
        assertTrue(tag.contains("export class TagSelectOptionDirective extends SelectOptionDirective<Tag> {"));
        // "color-i18n" is what createSelectorName gives for "ColorI18n".
        assertTrue(color.contains("selector: 'color-i18n',"));
        assertTrue(color.contains("export class ColorI18nPipe implements PipeTransform {"));
    }

    @Test
    void subclassExtendsItsExportedBase() throws IOException {
        TypescriptGenerator generator = new TypescriptGenerator(baseDir.toString());
        // Only Car is written, yet its Vehicle import is still expected, because import paths are
        // computed and not checked against existing files.
        String car = generate(generator, Car.class);
        String labelBox = generate(generator, LabelBox.class);
        String addressBox = generate(generator, AddressBox.class);
        String addressListBox = generate(generator, AddressListBox.class);
        String truck = generate(generator, Truck.class);
        String named = generate(generator, Named.class);
        String plainNamed = generate(generator, PlainNamed.class);

        assertTrue(car.contains("import { Vehicle } from './Vehicle'\n"));
        assertTrue(car.contains("export class Car extends Vehicle {\n"));
        assertTrue(car.contains("@JsonProperty('kind', String)\n  readonly kind = 'car'\n"));
        // The subclass constructor calls super() before it assigns the data.
        assertTrue(car.contains("    super()\n    Object.assign(this, data)\n"));
        assertTrue(labelBox.contains("export class LabelBox<T> extends Box<T> {\n"));
        assertTrue(addressBox.contains("import { Address } from './Address'\n"));
        assertTrue(addressBox.contains("export class AddressBox extends Box<Address> {\n"));
        assertTrue(addressListBox.contains("import { Address } from './Address'\n"));
        assertTrue(addressListBox.contains("export class AddressListBox extends Box<Address[]> {\n"));
        assertTrue(truck.contains("  constructor(axles: number) {\n    super()\n    this.axles = axles\n"));
        assertTrue(named.contains("export abstract class Named {\n"));
        assertTrue(plainNamed.contains("export class PlainNamed {\n  public static readonly _implements_"));
    }

    @Test
    void customExporterAndClassNameConverterDecideFileAndImports(@TempDir Path customDir) throws IOException {
        // The "Ts" prefix reaches file names, class names and imports alike.
        TypescriptGenerator generator = new TypescriptGenerator(baseDir.toString())
                .setClassNameConverter(clazz -> "Ts" + clazz.getSimpleName())
                .addCustomExporter(new CustomExporter() {
                    @Override
                    public boolean isAssignableFrom(Class<?> clazz) {
                        return clazz == Address.class;
                    }

                    @Override
                    public void export(TypescriptGenerator typescriptGenerator, AbstractModelExporter exporter,
                                       Class<?> clazz, String tsFullClassName, String baseDir, PrintWriter writer) {
                        writer.println("// custom");
                        exporter.export(writer);
                    }

                    @Override
                    public String getBaseDir() {
                        return customDir.toString();
                    }
                });
        // Both classes are generated in one call; Person's import of Address must reach into the
        // custom folder.
        generator.generate(Address.class, Person.class);

        Path address = customDir.resolve(PACKAGE_PATH + "TsAddress.ts");
        assertTrue(Files.readString(address).startsWith("// custom\n"));
        // A class handled by the custom exporter is written only to the custom folder, not also to
        // the base folder.
        assertFalse(Files.exists(baseDir.resolve(PACKAGE_PATH + "TsAddress.ts")));
        Path person = baseDir.resolve(PACKAGE_PATH + "TsPerson.ts");
        // The two temporary folders differ, so the relative path climbs with "..", and modulePath
        // adds no "./" in front of it.
        String modulePath = baseDir.resolve(PACKAGE_PATH).relativize(address).toString().replace(".ts", "");
        assertTrue(Files.readString(person).contains("import { TsAddress } from '" + modulePath + "'\n"));
        assertTrue(Files.readString(person).contains("export class TsPerson {"));
    }
}
