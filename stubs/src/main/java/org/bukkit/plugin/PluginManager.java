/* A stand-in for the game server's API: loads plug-in jars by their plugin.yml, enables and disables them. */
package org.bukkit.plugin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's PluginManager is an interface whose loader checks plugin.yml fields and dependencies;
 * this stub only reads main and instantiates that class.
 */
public class PluginManager {
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Set<Plugin> enabled = new LinkedHashSet<>();

	public Plugin loadPlugin(File file) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		Plugin plugin = (Plugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugins.put(plugin.getName(), plugin);
		return plugin;
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Set<Plugin> getEnabledPlugins() {
		return enabled;
	}

	public void enablePlugin(Plugin plugin) {
		enabled.add(plugin);
		plugin.onEnable();
	}

	public void disablePlugin(Plugin plugin) {
		Bukkit.getScheduler().cancelTasks(plugin);
		plugin.onDisable();
		enabled.remove(plugin);
	}
}
