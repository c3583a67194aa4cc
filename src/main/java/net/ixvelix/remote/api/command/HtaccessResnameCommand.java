/*
 * Stores a single directory for PanelMethod.HtaccessResname and no other parameters. create builds
 * it, and the protected constructor forwards the panel and method to Command.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class HtaccessResnameCommand extends Command  {

    private final String directory;

    protected HtaccessResnameCommand(Panel panel, PanelMethod method, String directory) {
        super(panel, method);
        this.directory = directory;
    }

    public static HtaccessResnameCommand create(Panel panel, String directory) {
        return new HtaccessResnameCommand(panel, PanelMethod.HtaccessResname, directory);
    }

    public String getDirectory() {
        return directory;
    }

}
