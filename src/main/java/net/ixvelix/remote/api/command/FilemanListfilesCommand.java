/*
 * Holds one directory path and two boolean switches, fixed when create binds them to
 * PanelMethod.FilemanListfiles.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class FilemanListfilesCommand extends Command  {

    private final String directory;
    private final boolean needMime;
    private final boolean showDotFiles;

    protected FilemanListfilesCommand(Panel panel, PanelMethod method, String directory, boolean needMime, boolean showDotFiles) {
        super(panel, method);
        this.directory = directory;
        this.needMime = needMime;
        this.showDotFiles = showDotFiles;
    }

    public static FilemanListfilesCommand create(Panel panel, String directory, boolean needMime, boolean showDotFiles) {
        return new FilemanListfilesCommand(panel, PanelMethod.FilemanListfiles, directory, needMime, showDotFiles);
    }

    public String getDirectory() {
        return directory;
    }

    /**
     * Reports the needMime flag given to create. Unlike the other getters, it has no get or is
     * prefix.
     */
    public boolean needMime() {
        return needMime;
    }

    /**
     * Returns true only when dot files were requested at creation.
     */
    public boolean shouldShowDotFiles() {
        return showDotFiles;
    }
}
