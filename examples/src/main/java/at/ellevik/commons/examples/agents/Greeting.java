package at.ellevik.commons.examples.agents;

/**
 * The class that {@link GreetingConfigurator} changes.
 */
public class Greeting {

    public String text() {
        return "original greeting";
    }
}
