/*
 * Wraps a panel and the fixed PanelMethod.EmailListmaildomains into a Command with no extra
 * fields. create is the public way to build one.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class EmailListmaildomainsCommand extends Command  {

    protected EmailListmaildomainsCommand(Panel panel, PanelMethod method) {
        super(panel, method);
    }

    public static EmailListmaildomainsCommand create(Panel panel) {
        return new EmailListmaildomainsCommand(panel, PanelMethod.EmailListmaildomains);
    }

}
