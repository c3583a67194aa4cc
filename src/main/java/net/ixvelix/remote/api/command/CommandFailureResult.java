/*
 * Result of a failed command, carrying the PanelException whose type tells the caller which kind
 * of failure occurred.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.PanelException;

public class CommandFailureResult extends CommandResult {

	private final PanelException exception;

	public CommandFailureResult(Command command, PanelException exception) {
		super(command);
		this.exception = exception;
	}


	public PanelException getException() {
		return exception;
	}
}
