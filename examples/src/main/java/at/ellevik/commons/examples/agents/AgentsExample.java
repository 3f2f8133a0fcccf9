package at.ellevik.commons.examples.agents;

import at.ellevik.commons.agentsFromService.api.AgentConfigurator;

import java.util.Comparator;
import java.util.ServiceLoader;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.agent.builder.AgentBuilder;

/**
 * Plays the host program's part: loads the registered configurators, applies them in
 * {@link AgentConfigurator#getOrder()} order and installs the agent into this JVM.
 */
public class AgentsExample {

    public static void main(String[] args) {
        AgentBuilder agentBuilder = new AgentBuilder.Default();
        for (AgentConfigurator configurator : ServiceLoader.load(AgentConfigurator.class).stream()
                .map(ServiceLoader.Provider::get)
                .sorted(Comparator.comparingInt(AgentConfigurator::getOrder))
                .toList()) {
            agentBuilder = configurator.install(agentBuilder);
        }
        agentBuilder.installOn(ByteBuddyAgent.install());
        // Greeting is loaded only now, so the installed agent transforms it.
        System.out.println("Greeting.text() returns: " + new Greeting().text());
    }
}
