/* A stand-in for the game server's API: runs plug-ins' tasks on the server's ticks, 20 a second. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<>();
	private long tick;

	private record Task(Plugin plugin, Runnable runnable, long first, long period) {
	}

	public void scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(plugin, task, tick + delay, period));
	}

	public void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	public void tick() {
		tick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (tick >= task.first && (tick - task.first) % task.period == 0) {
				task.runnable.run();
			}
		}
	}
}
