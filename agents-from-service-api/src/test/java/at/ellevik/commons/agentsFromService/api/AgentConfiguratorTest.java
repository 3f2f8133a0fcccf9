/*
 * Checks that configurators sorted by getOrder extend one AgentBuilder in turn, each receiving the
 * builder the previous one returned. It also checks that the finished builder, installed into the
 * running JVM, rewrites a class loaded afterwards.
 */
package at.ellevik.commons.agentsFromService.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.implementation.FixedValue;
import net.bytebuddy.matcher.ElementMatchers;
import org.junit.jupiter.api.Test;

class AgentConfiguratorTest {

	@Test
	void configuratorsExtendTheBuilderInOrderWithTheDefaultLast() {
		List<String> applied = new ArrayList<>();
		// As a lambda it keeps the interface's default getOrder, so the first assertion passes
		// only if that value sorts after 1.
		AgentConfigurator withDefaultOrder = agentBuilder -> {
			applied.add("default");
			return agentBuilder;
		};
		AgentConfigurator first = new AgentConfigurator() {
			@Override
			public int getOrder() {
				return 1;
			}

			@Override
			public AgentBuilder install(final AgentBuilder agentBuilder) {
				applied.add("first");
				// Matched by name, so Transformed is loaded only after the agent is installed.
				return agentBuilder.type(ElementMatchers.named("at.ellevik.commons.agentsFromService.api.Transformed"))
						.transform((builder, type, classLoader, module, protectionDomain) -> builder
								.method(ElementMatchers.named("value")).intercept(FixedValue.value("changed")));
			}
		};

		AgentBuilder agentBuilder = new AgentBuilder.Default();
		for (AgentConfigurator configurator : Stream.of(withDefaultOrder, first)
				.sorted(Comparator.comparingInt(AgentConfigurator::getOrder)).toList()) {
			agentBuilder = configurator.install(agentBuilder);
		}
		agentBuilder.installOn(ByteBuddyAgent.install());

		assertEquals(List.of("first", "default"), applied);
		// Creating Transformed here loads the class after installation, so value() returns
		// "changed" instead of "original".
		assertEquals("changed", new Transformed().value());
	}
}

class Transformed {
	String value() {
		return "original";
	}
}
