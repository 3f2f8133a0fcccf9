/*
 * Models a TypeScript decorator as a name plus argument strings kept in source form. The typed
 * adders turn Java values into literal text: a string becomes 'value' in single quotes, a number
 * becomes its toString, and a boolean becomes true or false.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a TypeScript decorator with arguments
 */
public class TsDecorator {
    private final String name;
    private final List<String> arguments = new ArrayList<>();

    public TsDecorator(String name) {
        this.name = name;
    }

    /**
     * addAll copies the elements, so later changes to the caller's list don't reach this
     * decorator; a null list throws a NullPointerException.
     */
    public TsDecorator(String name, List<String> arguments) {
        this.name = name;
        this.arguments.addAll(arguments);
    }

    public String getName() {
        return name;
    }

    public List<String> getArguments() {
        return arguments;
    }

    public TsDecorator addArgument(String argument) {
        this.arguments.add(argument);
        return this;
    }

    /**
     * The value is wrapped in single quotes as is and not escaped, so addStringArgument("x")
     * stores 'x'.
     */
    public TsDecorator addStringArgument(String value) {
        return addArgument("'" + value + "'");
    }

    public TsDecorator addNumberArgument(Number value) {
        return addArgument(value.toString());
    }

    public TsDecorator addBooleanArgument(boolean value) {
        return addArgument(Boolean.toString(value));
    }

    /**
     * Check if decorator has any arguments
     */
    public boolean hasArguments() {
        return !arguments.isEmpty();
    }
}
