/*
 * Holds a directory and a username for PanelMethod.HtaccessDeluser. Both strings are final and set
 * once through create.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class HtaccessDeluserCommand extends Command  {

    private final String directory;
    private final String username;

    protected HtaccessDeluserCommand(Panel panel, PanelMethod method, String directory, String username) {
        super(panel, method);
        this.directory = directory;
        this.username = username;
    }

    public static HtaccessDeluserCommand create(Panel panel, String directory, String username) {
        return new HtaccessDeluserCommand(panel, PanelMethod.HtaccessDeluser, directory, username);
    }

    public String getDirectory() {
        return directory;
    }

    /**
     * Returns the username given to create. It is read together with getDirectory, since the
     * command holds both values.
     */
    public String getUsername() {
        return username;
    }

}
