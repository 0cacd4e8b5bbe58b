// Stand-in for NeoForge's ServerStoppingEvent: fired when the server begins to stop.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/**
 * Lacks NeoForge's getServer.
 */
public class ServerStoppingEvent extends Event {
}
