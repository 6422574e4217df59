/* A stand-in for the game server's API: a command that a plug-in declares, handed to its executor. */
package org.bukkit.command;

public class Command {
	private CommandExecutor executor;
	private final String usage;

	public Command(CommandExecutor executor, String usage) {
		this.executor = executor;
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		boolean handled = executor.onCommand(sender, this, label, args);
		if (!handled) {
			sender.sendMessage(usage);
		}
		return handled;
	}
}
