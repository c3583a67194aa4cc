/*
 * Describes one file action for PanelMethod.FilemanFileop: an Operation value, a source path list,
 * a destination path list and a free-form metadata string. create stores all four unchanged, and
 * the getters read them back.
 */
package net.ixvelix.remote.api.command;

import java.util.List;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class FilemanFileopCommand extends Command  {

    /**
     * Lists the kinds of file action this command can carry. Nothing here checks that destFiles or
     * metadata are supplied for a given kind.
     */
    public enum Operation {
        Copy,
        Move,
        Rename,
        Chmod,
        Extract,
        Compress,
        Link,
        Unlink,
        Trash
    }

    private final Operation operation;
    private final List<String> sourceFiles;
    private final List<String> destFiles;
    private final String metadata;

    protected FilemanFileopCommand(Panel panel, PanelMethod method, Operation operation, List<String> sourceFiles, List<String> destFiles, String metadata) {
        super(panel, method);
        this.operation = operation;
        // Both lists keep the references the caller passed, so later edits to them show through
        // getSourceFiles and getDestFiles.
        this.sourceFiles = sourceFiles;
        this.destFiles = destFiles;
        this.metadata = metadata;
    }

    public static FilemanFileopCommand create(Panel panel, Operation operation, List<String> sourceFiles, List<String> destFiles, String metadata) {
        return new FilemanFileopCommand(panel, PanelMethod.FilemanFileop, operation, sourceFiles, destFiles, metadata);
    }

    public Operation getOperation() {
        return operation;
    }

    public List<String> getSourceFiles() {
        return sourceFiles;
    }

    public List<String> getDestFiles() {
        return destFiles;
    }

    public String getMetadata() {
        return metadata;
    }
}
