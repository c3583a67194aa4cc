/*
 * Bundles a directory, a username and a password for PanelMethod.HtaccessSetpass. All three are
 * final and set once by create.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class HtaccessSetpassCommand extends Command  {

    private final String directory;
    private final String username;
    private final String password;

    /**
     * The argument order is directory, username, password. All three are String, so swapping two
     * of them at a call site still compiles without error.
     */
    protected HtaccessSetpassCommand(Panel panel, PanelMethod method, String directory, String username, String password) {
        super(panel, method);
        this.directory = directory;
        this.username = username;
        this.password = password;
    }

    public static HtaccessSetpassCommand create(Panel panel, String directory, String username, String password) {
        return new HtaccessSetpassCommand(panel, PanelMethod.HtaccessSetpass, directory, username, password);
    }

    public String getDirectory() {
        return directory;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Returns the password exactly as it was given to create.
     */
    public String getPassword() {
        return password;
    }

}
