package at.ellevik.commons.agentsFromService.api;

import net.bytebuddy.agent.builder.AgentBuilder;

/**
 * Jede Konfiguration fügt dem AgentBuilder weitere Konfigurationsschritte hinzu.
 */
public interface AgentConfigurator {
	/**
	 * Ordinal dieses Konfigurators; ohne eigene Angabe Integer.MAX_VALUE.
	 *
	 * @return das Ordinal
	 */
	default int getOrder() {
		return Integer.MAX_VALUE;
	}

	/**
	 * Return the extended builder, since AgentBuilder methods return new instances rather than
	 * changing the argument.
	 */
	AgentBuilder install(final AgentBuilder agentBuilder);
}
