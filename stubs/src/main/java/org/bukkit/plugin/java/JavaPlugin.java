/* A stand-in for the game server's API: the base of a plug-in, described by the plugin.yml in its jar. */
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit's JavaPlugin, which gives onEnable and onDisable empty bodies, this class leaves
 * them abstract, so a plug-in loaded here must define both.
 */
public abstract class JavaPlugin implements Plugin, CommandExecutor {
	private final Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
	private final File configFile = new File(new File("plugins", getName()), "config.yml");
	private final Map<String, Command> commands = new HashMap<>();
	private FileConfiguration config;

	protected JavaPlugin() {
		for (Map.Entry<?, ?> command : ((Map<?, ?>) description.getOrDefault("commands", Map.of())).entrySet()) {
			commands.put(command.getKey().toString().toLowerCase(), new Command(this, (String) ((Map<?, ?>) command.getValue()).get("usage")));
		}
	}

	@Override
	public String getName() {
		return (String) description.get("name");
	}

	@Override
	public Command getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	@Override
	public void reloadConfig() {
		config = new FileConfiguration(configFile, getClass().getClassLoader().getResourceAsStream("config.yml"));
	}

	@Override
	public void saveConfig() {
		getConfig().save(configFile);
	}
}
