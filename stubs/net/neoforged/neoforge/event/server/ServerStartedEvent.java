// Stand-in for NeoForge's ServerStartedEvent: fired once the server has started.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/**
 * Lacks NeoForge's getServer.
 */
public class ServerStartedEvent extends Event {
}
