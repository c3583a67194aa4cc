/*
 * Builds a command with no arguments of its own, tied to PanelMethod.EmailListautoresponders.
 * Callers get it through create, because the protected constructor accepts any method.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class EmailListautorespondersCommand extends Command  {

    protected EmailListautorespondersCommand(Panel panel, PanelMethod method) {
        super(panel, method);
    }

    public static EmailListautorespondersCommand create(Panel panel) {
        return new EmailListautorespondersCommand(panel, PanelMethod.EmailListautoresponders);
    }

}
