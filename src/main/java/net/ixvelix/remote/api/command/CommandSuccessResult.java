/*
 * Result of a successful command, holding its output as a list of items of type T.
 */
package net.ixvelix.remote.api.command;

import java.util.List;

public class CommandSuccessResult<T> extends CommandResult {

	private final List<T> result;

	public CommandSuccessResult(Command command, List<T> result) {
		super(command);
		this.result = result;
	}


	public List<T> getResult() {
		return result;
	}
}
