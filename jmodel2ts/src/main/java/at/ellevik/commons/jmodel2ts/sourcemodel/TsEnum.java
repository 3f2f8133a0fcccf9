/*
 * Models a TypeScript enum as a name, an export flag, documentation lines and an ordered list of
 * TsEnumValue members. Each member carries a raw flag: addValue leaves it false and addRawValue
 * sets it true. EnumExporterV2 relies on setExported(false) to keep its reverse lookup enum out of
 * the exports.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a TypeScript enum declaration
 */
public class TsEnum implements TsDeclaration {
    private final String name;
    private final List<String> documentation = new ArrayList<>();
    private boolean exported = true;
    private final List<TsEnumValue> values = new ArrayList<>();

    public TsEnum(String name) {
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

    public TsEnum setExported(boolean exported) {
        this.exported = exported;
        return this;
    }

    /**
     * Members are not checked for duplicate names, so two values with the same name are both kept
     * in order.
     */
    public TsEnum addValue(String name, String value) {
        this.values.add(new TsEnumValue(name, value));
        return this;
    }

    /**
     * Add a raw value where the value is already properly formatted
     */
    public TsEnum addRawValue(String name, String rawValue) {
        // The raw flag is set after construction because TsEnumValue's constructor takes no such
        // parameter; EnumExporterV2 passes a name such as 'Red' with the raw value Color.RED.
        TsEnumValue enumValue = new TsEnumValue(name, rawValue);
        enumValue.setRaw(true);
        this.values.add(enumValue);
        return this;
    }

    /**
     * Adds the given member as it is, keeping whatever raw flag and documentation it already
     * carries.
     */
    public TsEnum addValue(TsEnumValue value) {
        this.values.add(value);
        return this;
    }

    public List<TsEnumValue> getValues() {
        return values;
    }

    /**
     * Name and value are fixed at creation, while the raw flag can still change. setRaw returns
     * void, so unlike addDocumentation it cannot be chained.
     */
    public static class TsEnumValue {
        private final String name;
        private final String value;
        private boolean raw = false; // Indicates if value is already formatted
        private final List<String> documentation = new ArrayList<>();

        public TsEnumValue(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public boolean isRaw() {
            return raw;
        }

        public void setRaw(boolean raw) {
            this.raw = raw;
        }

        public List<String> getDocumentation() {
            return documentation;
        }

        public TsEnumValue addDocumentation(String doc) {
            this.documentation.add(doc);
            return this;
        }
    }

    public TsEnum addDocumentation(String doc) {
        this.documentation.add(doc);
        return this;
    }
}
