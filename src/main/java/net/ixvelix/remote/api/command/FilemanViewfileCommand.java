/*
 * Names a file by its directory and its file name, kept as two separate strings. create binds them
 * to PanelMethod.FilemanViewfile.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class FilemanViewfileCommand extends Command  {

    private final String directory;
    private final String file;

    protected FilemanViewfileCommand(Panel panel, PanelMethod method, String directory, String file) {
        super(panel, method);
        this.directory = directory;
        this.file = file;
    }

    public static FilemanViewfileCommand create(Panel panel, String directory, String file) {
        return new FilemanViewfileCommand(panel, PanelMethod.FilemanViewfile, directory, file);
    }

    public String getDirectory() {
        return directory;
    }

    /**
     * Returns the file argument exactly as given to create, not joined with the directory.
     */
    public String getFile() {
        return file;
    }
}
