/*
 * Immutable request to create an autoresponder for one address, holding the sender, subject, body,
 * HTML flag and charset; create binds it to EmailAddautoresponder.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class EmailAddautoresponderCommand extends Command {

	private final String email;
	private final String domain;
	private final String from;
	private final String subject;
	private final String body;
	/**
	 * Only this flag marks the body as HTML; the body text itself is stored unchanged either way.
	 */
	private final boolean html;
	/**
	 * Stored as a name string, not a Charset, so it is not validated when the command is built.
	 */
	private final String charset;


	protected EmailAddautoresponderCommand(Panel panel, PanelMethod method, String email, String domain, String from,
			String subject, String body, boolean html, String charset) {
		super(panel, method);
		this.email = email;
		this.domain = domain;
		this.from = from;
		this.subject = subject;
		this.body = body;
		this.html = html;
		this.charset = charset;
	}


	/**
	 * Six of the seven values are Strings taken by position, so swapping subject and body still
	 * compiles.
	 */
	public static EmailAddautoresponderCommand create(Panel panel, String email, String domain, String from,
			String subject, String body, boolean html, String charset) {
		return new EmailAddautoresponderCommand(panel, PanelMethod.EmailAddautoresponder, email, domain, from, subject,
				body, html, charset);
	}

	public String getEmail() {
		return email;
	}

	public String getDomain() {
		return domain;
	}

	public String getFrom() {
		return from;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public boolean isHtml() {
		return html;
	}

	public String getCharset() {
		return charset;
	}
}
