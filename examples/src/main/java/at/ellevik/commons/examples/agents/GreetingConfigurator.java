package at.ellevik.commons.examples.agents;

import at.ellevik.commons.agentsFromService.api.AgentConfigurator;

import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.implementation.FixedValue;
import net.bytebuddy.matcher.ElementMatchers;

/**
 * Registered in META-INF/services: makes {@link Greeting#text()} return another text.
 */
public class GreetingConfigurator implements AgentConfigurator {

    @Override
    public AgentBuilder install(AgentBuilder agentBuilder) {
        // Matched by name: a class literal would load Greeting before the agent is installed.
        return agentBuilder.type(ElementMatchers.named("at.ellevik.commons.examples.agents.Greeting"))
                .transform((builder, type, classLoader, module, protectionDomain) -> builder
                        .method(ElementMatchers.named("text"))
                        .intercept(FixedValue.value("greeting changed by GreetingConfigurator")));
    }
}
