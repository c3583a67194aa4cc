/*
 * Immutable request to create a mail forwarder, bound to EmailAddforward by create. It stores one
 * ForwarderType together with every target field, and getTypeCode maps that type to a short code
 * string.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class EmailAddforwardCommand extends Command {

	public enum ForwarderType {
		ForwardTo,
		FailWithMessage,
		SystemForward,
		Pipe,
		Discard;
	}

	private final String email;
	private final String domain;
	private final ForwarderType type;
	private final String forwardEmail;
	private final String forwardSystem;
	private final String failMessage;
	private final String pipe;


	/**
	 * The parameters take domain before email, while the fields declare email first; the
	 * assignments pair them by name.
	 */
	protected EmailAddforwardCommand(Panel panel, PanelMethod method, String domain, String email, ForwarderType type,
			String forwardEmail, String forwardSystem, String failMessage, String pipe) {
		super(panel, method);
		this.email = email;
		this.domain = domain;
		this.type = type;
		this.forwardEmail = forwardEmail;
		this.forwardSystem = forwardSystem;
		this.failMessage = failMessage;
		this.pipe = pipe;
	}


	public static EmailAddforwardCommand create(Panel panel, String domain, String email, ForwarderType type,
			String forwardEmail, String forwardSystem, String failMessage, String pipe) {
		return new EmailAddforwardCommand(panel, PanelMethod.EmailAddforward, domain, email, type, forwardEmail,
				forwardSystem, failMessage, pipe);
	}


	public String getDomain() {
		return domain;
	}

	public String getEmail() {
		return email;
	}

	public ForwarderType getType() {
		return type;
	}

	public String getForwardEmail() {
		return forwardEmail;
	}

	public String getForwardSystem() {
		return forwardSystem;
	}

	public String getFailMessage() {
		return failMessage;
	}

	public String getPipe() {
		return pipe;
	}

	public String getTypeCode() {
		// Each constant maps to its own code, for example Discard to "blackhole" and ForwardTo to
		// "fwd"; a null type makes this switch throw NullPointerException.
		switch (type) {
			case SystemForward:
				return "system";
			case Pipe:
				return "pipe";
			case Discard:
				return "blackhole";
			case ForwardTo:
				return "fwd";
			case FailWithMessage:
				return "fail";
		}
		// Reached only if a constant is added to ForwarderType without a case above, and then
		// callers get null.
		return null;
	}
}
