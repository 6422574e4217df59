/* A stand-in for the game server's API: a command that a plug-in declares, handed to its executor. */
package org.bukkit.command;

public class Command {
	private CommandExecutor executor;

	public Command(CommandExecutor executor) {
		this.executor = executor;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor.onCommand(sender, this, label, args);
	}
}
