/* A stand-in for the game server's API: marks a listener of events. */
package org.bukkit.event;

public interface Listener {
}
