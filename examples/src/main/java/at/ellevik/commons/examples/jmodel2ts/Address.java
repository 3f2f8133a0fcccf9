/*
 * Example exported model: @NotNull marks street as required, while city stays optional.
 */
package at.ellevik.commons.examples.jmodel2ts;

import at.ellevik.commons.jmodel2ts.annotations.ExportTypescript;

import jakarta.validation.constraints.NotNull;

@ExportTypescript
public class Address {

    /**
     * Street and house number.
     */
    @NotNull
    private String street;

    private String city;
}
