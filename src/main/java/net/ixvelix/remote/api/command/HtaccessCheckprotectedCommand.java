/*
 * Carries one directory string for PanelMethod.HtaccessCheckprotected. create is the public way to
 * build it, and the value cannot change afterwards.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class HtaccessCheckprotectedCommand extends Command  {

    private final String directory;

    protected HtaccessCheckprotectedCommand(Panel panel, PanelMethod method, String directory) {
        super(panel, method);
        this.directory = directory;
    }

    public static HtaccessCheckprotectedCommand create(Panel panel, String directory) {
        return new HtaccessCheckprotectedCommand(panel, PanelMethod.HtaccessCheckprotected, directory);
    }

    public String getDirectory() {
        return directory;
    }

}
