/*
 * Tests the TypeScript source model by building code in four ways and comparing the rendered text
 * exactly: through the fluent TsSourceBuilder, through a TsMethodBody, through a
 * TsHttpCallExpression, and through a TsSourceFile handed to TsSourceRenderer. Each expected
 * string fixes the formatting, so any change to whitespace or ordering in rendering breaks these
 * tests.
 */
package at.ellevik.commons.jmodel2ts.sourcemodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TsSourceModelTest {

    @Test
    void builderRendersImportsClassInterfaceAndEnum() {
        // The explicit type argument on endField and endMethod tells the compiler which parent
        // builder to return to, so the chain can go on with class or interface calls.
        String ts = TsSourceBuilder.create()
                .addImport("@angular/core", "Input", "Output")
                .addDefaultImport("lodash", "_")
                .addClass("Person")
                .addDecorator("JsonObject", "'Person'")
                .addField("name", "string").setOptional(true).<TsSourceBuilder.TsClassBuilder>endField()
                .addConstructor().addParameter("name", "string").setBody("this.name = name").endConstructor()
                .addMethod("greet", "string").setBody("return 'Hi ' + this.name").<TsSourceBuilder.TsClassBuilder>endMethod()
                .endClass()
                .addInterface("Named")
                .addField("name", "string").<TsSourceBuilder.TsInterfaceBuilder>endField()
                .endInterface()
                .addEnum("Color").addValue("RED", "red").addValue("BLUE", "blue", "The sky").endEnum()
                .render();

        // Imports keep the order in which they were added, and a blank line separates each
        // top-level block and each class member; setOptional adds the question mark, and the third
        // argument of addValue becomes a doc block above that enum value.
        assertEquals("""
                import { Input, Output } from '@angular/core'
                import _ from 'lodash'

                @JsonObject('Person')
                export class Person {
                  name?: string

                  constructor(name: string) {
                    this.name = name
                  }

                  greet(): string {
                    return 'Hi ' + this.name
                  }
                }

                export interface Named {
                  name: string
                }

                export enum Color {
                  RED = 'red',
                  /**
                   * The sky
                   */
                  BLUE = 'blue'
                }
                """, ts);
    }

    @Test
    void methodBodyRendersCommentVariablesAndReturn() {
        String body = new TsMethodBody()
                .addComment("// sum up")
                .addVariableDeclaration("total", "number", "a + b")
                .addVariableDeclaration(TsVariableDeclaration.VariableKind.LET, "label", null, "'x'")
                .addReturn("total")
                .render();

        // The body lines are indented four spaces. The three-argument declaration renders as
        // const, and a null type drops the type annotation, as in let label = 'x'.
        assertEquals("    // sum up\n    const total: number = a + b\n    let label = 'x'\n    return total", body);
    }

    @Test
    void httpCallRendersPathEncodingBodyOptionsAndPipe() {
        // setPathEncoded wraps the path in httpUtils.pathEncode with an empty object, and a null
        // response type omits the generic.
        assertEquals("this.http.get<User>(this.httpUtils.pathEncode('/users/{id}', {}))",
                new TsHttpCallExpression("get", "/users/{id}", "User").setPathEncoded(true).render());
        // A post with no request body still gets null as its second argument.
        assertEquals("this.http.post('/users', null)",
                new TsHttpCallExpression("post", "/users", null).render());
        assertEquals("this.http.put<void>('/users', user, { params }).pipe(take(1))",
                new TsHttpCallExpression("put", "/users", "void").setRequestBody("user")
                        .setOptions("{ params }").setPipe(".pipe(take(1))").render());
    }

    @Test
    void rendererSpacesDeclarationsAndWritesParametersAndAbstractMethods() {
        // An abstract method renders with no braces, a true third argument to addParameter makes
        // the parameter optional, and a default value is written after an equals sign.
        TsClass shape = new TsClass("Shape").setAbstract(true)
                .addMethod(new TsMethod("area", "number").setAbstract(true))
                .addMethod(new TsMethod("scale", "void")
                        .addParameter("factor", "number", true)
                        .addParameter(new TsMethod.TsParameter("origin", "string").setDefaultValue("'center'"))
                        .setBody("this.factor = factor"));
        TsSourceFile file = new TsSourceFile()
                .addRawContent("console.log(Shape)")
                .addImport("./a", "A")
                .addImport("./b", "B")
                .addClass(shape)
                .addComment("end");

        // The renderer does not follow insertion order: imports come first, then the class, then
        // the comment, and the raw content last, although it was added first.
        assertEquals("""
                import { A } from './a'
                import { B } from './b'

                export abstract class Shape {
                  abstract area(): number

                  scale(factor?: number, origin: string = 'center'): void {
                    this.factor = factor
                  }
                }

                // end

                console.log(Shape)
                """, new TsSourceRenderer().render(file));
    }
}
