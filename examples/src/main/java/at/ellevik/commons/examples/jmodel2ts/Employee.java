/*
 * Example exported subclass whose TypeScript class extends the exported Person.
 */
package at.ellevik.commons.examples.jmodel2ts;

import at.ellevik.commons.jmodel2ts.annotations.ExportTypescript;

@ExportTypescript
public class Employee extends Person {

    private String company;
}
