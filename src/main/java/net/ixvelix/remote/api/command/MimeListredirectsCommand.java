/*
 * A command with no parameters. create attaches PanelMethod.MimeListredirects to the panel, and
 * nothing else is stored here.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class MimeListredirectsCommand extends Command  {

    protected MimeListredirectsCommand(Panel panel, PanelMethod method) {
        super(panel, method);
    }

    public static MimeListredirectsCommand create(Panel panel) {
        return new MimeListredirectsCommand(panel, PanelMethod.MimeListredirects);
    }

}
