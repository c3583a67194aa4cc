/*
 * Holds one directory for PanelMethod.HtaccessShowusers. create is the public way to build it, and
 * getDirectory reads the value back.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class HtaccessShowusersCommand extends Command  {

    private final String directory;

    protected HtaccessShowusersCommand(Panel panel, PanelMethod method, String directory) {
        super(panel, method);
        this.directory = directory;
    }

    public static HtaccessShowusersCommand create(Panel panel, String directory) {
        return new HtaccessShowusersCommand(panel, PanelMethod.HtaccessShowusers, directory);
    }

    public String getDirectory() {
        return directory;
    }

}
