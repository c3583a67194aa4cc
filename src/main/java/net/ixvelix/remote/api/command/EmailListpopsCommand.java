/*
 * Carries no parameters of its own. create pairs the given panel with PanelMethod.EmailListpops
 * and hands both to Command.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class EmailListpopsCommand extends Command  {

    protected EmailListpopsCommand(Panel panel, PanelMethod method) {
        super(panel, method);
    }

    public static EmailListpopsCommand create(Panel panel) {
        return new EmailListpopsCommand(panel, PanelMethod.EmailListpops);
    }

}
