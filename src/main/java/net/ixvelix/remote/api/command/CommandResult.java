package net.ixvelix.remote.api.command;

/**
 * Base type for the outcome of a command; it keeps the command that produced it.
 */
public abstract class CommandResult {

	/**
	 * Kept so result handlers can branch on the method of the command that produced them.
	 */
	private final Command command;

	public CommandResult(Command command) {
		this.command = command;
	}

	public Command getCommand() {
		return command;
	}
}
