package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

/**
 * Request to download from the given URL. The URL is stored unparsed.
 */
public class DownloadFileCommand extends Command {

	private final String url;


	protected DownloadFileCommand(Panel panel, PanelMethod method, String url) {
		super(panel, method);
		this.url = url;
	}

	/**
	 * Always binds DownloadFile. The URL is not checked here.
	 */
	public static DownloadFileCommand create(Panel panel, String url) {
		return new DownloadFileCommand(panel, PanelMethod.DownloadFile, url);
	}

	public String getUrl() {
		return url;
	}
}
