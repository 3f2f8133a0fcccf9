/*
 * Example model with one case each of a @NotNull string, a primitive, a nested exported class, a
 * list of it and an exported enum.
 */
package at.ellevik.commons.examples.jmodel2ts;

import at.ellevik.commons.jmodel2ts.annotations.ExportTypescript;

import jakarta.validation.constraints.NotNull;

import java.util.List;

@ExportTypescript
public class Person {

    /**
     * The name as it is written on letters.
     */
    @NotNull
    private String name;

    private int age;

    private Address address;

    private List<Address> formerAddresses;

    private Color favouriteColor;
}
