/*
 * Checked exception that pairs a message with an ExceptionType, letting callers branch on the kind
 * of failure instead of parsing the message text.
 */
package net.ixvelix.remote.api;

public class PanelException extends Exception {

	private static final long serialVersionUID = -3698590320346609951L;

	public enum ExceptionType {
		NoValidResponse,
		ConnectionFailure,
		NoValidCPanel,
		AuthenticationFailed
	}

	private final ExceptionType type;


	public PanelException(ExceptionType type, String message) {
		super(message);
		this.type = type;
	}


	public ExceptionType getType() {
		return type;
	}
}
