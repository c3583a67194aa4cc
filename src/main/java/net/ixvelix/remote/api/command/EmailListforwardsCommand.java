/*
 * Holds nothing beyond the panel. create ties it to PanelMethod.EmailListforwards and passes both
 * to the Command base.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class EmailListforwardsCommand extends Command  {

    protected EmailListforwardsCommand(Panel panel, PanelMethod method) {
        super(panel, method);
    }

    public static EmailListforwardsCommand create(Panel panel) {
        return new EmailListforwardsCommand(panel, PanelMethod.EmailListforwards);
    }

}
