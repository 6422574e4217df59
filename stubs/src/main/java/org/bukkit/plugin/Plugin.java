/* A stand-in for the game server's API: a plug-in as the server sees it. */
package org.bukkit.plugin;

import org.bukkit.command.Command;

public interface Plugin {
	String getName();

	Command getCommand(String name);

	void onEnable();

	void onDisable();

	void reloadConfig();

	void saveConfig();
}
