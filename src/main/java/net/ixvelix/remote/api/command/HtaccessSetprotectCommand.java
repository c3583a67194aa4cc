/*
 * Holds a directory, a boolean protection flag and a description string for
 * PanelMethod.HtaccessSetprotect. All three are fixed once create has run.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class HtaccessSetprotectCommand extends Command  {

    private final String directory;
    private final boolean isProtected;
    private final String description;

    protected HtaccessSetprotectCommand(Panel panel, PanelMethod method, String directory, boolean isProtected, String description) {
        super(panel, method);
        this.directory = directory;
        this.isProtected = isProtected;
        this.description = description;
    }

    public static HtaccessSetprotectCommand create(Panel panel, String directory, boolean isProtected, String description) {
        return new HtaccessSetprotectCommand(panel, PanelMethod.HtaccessSetprotect, directory, isProtected, description);
    }

    public String getDirectory() {
        return directory;
    }

    /**
     * Returns the flag given to create. It is the requested input, not a reading of the
     * directory's current state.
     */
    public boolean isProtected() {
        return isProtected;
    }

    /**
     * The description is stored whatever the flag says, including when isProtected is false.
     */
    public String getDescription() {
        return description;
    }
}
