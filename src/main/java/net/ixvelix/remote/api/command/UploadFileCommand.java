/*
 * Pairs a local File with a target directory string in a request tagged PanelMethod.UploadFile,
 * bound to a Panel through the Command base. The getters return both exactly as given.
 */
package net.ixvelix.remote.api.command;

import java.io.File;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class UploadFileCommand extends Command {

	private final File localFile;
	private final String targetDirectory;

	protected UploadFileCommand(Panel panel, PanelMethod method, File localFile, String targetDirectory) {
		super(panel, method);
		this.localFile = localFile;
		this.targetDirectory = targetDirectory;
	}

	/**
	 * Create neither checks that the file exists nor opens it. It only stores the reference and
	 * the directory string.
	 */
	public static UploadFileCommand create(Panel panel, File localFile, String targetDirectory) {
		return new UploadFileCommand(panel, PanelMethod.UploadFile, localFile, targetDirectory);
	}

	public File getLocalFile() {
		return localFile;
	}

	public String getTargetDirectory() {
		return targetDirectory;
	}
}
