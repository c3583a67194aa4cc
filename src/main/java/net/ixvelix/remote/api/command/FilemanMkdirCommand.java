/*
 * Pairs a parent path with a new directory name for PanelMethod.FilemanMkdir. The two are stored
 * separately and are never joined here.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class FilemanMkdirCommand extends Command  {

    private final String path;
    private final String name;

    protected FilemanMkdirCommand(Panel panel, PanelMethod method, String path, String name) {
        super(panel, method);
        this.path = path;
        this.name = name;
    }

    public static FilemanMkdirCommand create(Panel panel, String path, String name) {
        return new FilemanMkdirCommand(panel, PanelMethod.FilemanMkdir, path, name);
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns only the name part, as given to create, without the path.
     */
    public String getName() {
        return name;
    }
}
