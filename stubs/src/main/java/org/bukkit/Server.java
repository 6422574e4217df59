/* A stand-in for the game server: runs the plug-in jars given as arguments and reads console lines. */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Bukkit's Server is an interface that the server software implements; this stub is a concrete
 * class that prints every player's messages to a single stream.
 */
public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	final Map<String, Player> players = new LinkedHashMap<>();
	private final PrintStream out;

	public Server(PrintStream out) {
		this.out = out;
		// Each new instance replaces the static server, whereas Bukkit.setServer throws once a
		// server has been set.
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		for (String jar : args) {
			server.pluginManager.enablePlugin(server.pluginManager.loadPlugin(new File(jar)));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = ""; !line.equals("stop"); Thread.sleep(50)) {
			if (in.ready()) {
				server.run(line = in.readLine().trim());
			}
			server.scheduler.tick();
		}
		new ArrayList<>(server.pluginManager.getEnabledPlugins()).forEach(server.pluginManager::disablePlugin);
	}

	/** Runs "join NAME [PERMISSION...]", "NAME /COMMAND [ARGS...]" or a console command. */
	public boolean run(String line) {
		String[] words = line.split(" ");
		if (words[0].equals("join")) {
			String name = words[1];
			List<String> permissions = Arrays.asList(words).subList(2, words.length);
			players.put(name, new Player() {
				@Override
				public void sendMessage(String message) {
					out.println("[" + name + "] " + message);
				}

				@Override
				public boolean hasPermission(String permission) {
					return permissions.contains(permission);
				}
			});
			return true;
		}
		CommandSender sender = players.get(words[0]);
		if (sender != null && line.startsWith(" /", words[0].length())) {
			words = line.substring(words[0].length() + 2).split(" ");
		} else {
			sender = out::println;
		}
		for (Plugin plugin : pluginManager.getEnabledPlugins()) {
			Command command = plugin.getCommand(words[0]);
			if (command != null) {
				return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		}
		return false;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}
}
