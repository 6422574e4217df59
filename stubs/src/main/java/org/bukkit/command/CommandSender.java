/* A stand-in for the game server's API: whoever runs a command; the console has every permission. */
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	default boolean hasPermission(String permission) {
		return true;
	}
}
