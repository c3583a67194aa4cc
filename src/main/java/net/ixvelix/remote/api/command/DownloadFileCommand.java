package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

/**
 * Request to download the file at the given path of the account. The path is stored unparsed.
 */
public class DownloadFileCommand extends Command {

	private final String path;


	protected DownloadFileCommand(Panel panel, PanelMethod method, String path) {
		super(panel, method);
		this.path = path;
	}

	/**
	 * Always binds DownloadFile. The path is not checked here.
	 */
	public static DownloadFileCommand create(Panel panel, String path) {
		return new DownloadFileCommand(panel, PanelMethod.DownloadFile, path);
	}

	public String getPath() {
		return path;
	}
}
