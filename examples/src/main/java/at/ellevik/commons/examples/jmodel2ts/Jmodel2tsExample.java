package at.ellevik.commons.examples.jmodel2ts;

import at.ellevik.commons.jmodel2ts.app.TypescriptGenerator;

import java.io.IOException;

/**
 * Writes the TypeScript files of the example model into the folder given as the first argument.
 */
public class Jmodel2tsExample {

    public static void main(String[] args) throws IOException {
        TypescriptGenerator generator = new TypescriptGenerator(args[0]);
        Class<?>[] classes = {Address.class, Person.class, Employee.class, Color.class};
        generator.generate(classes);
        for (Class<?> clazz : classes) {
            System.out.println("wrote " + args[0] + "/" + generator.createFullName(clazz) + ".ts");
        }
    }
}
