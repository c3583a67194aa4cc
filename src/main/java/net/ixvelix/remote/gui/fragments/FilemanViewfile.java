/*
 * Shows one server file by asking the panel for its content. Text is stripped of entities and
 * shown as plain text in a WebView. For images, the path is pulled out of the returned markup and
 * a second request fetches the picture. Both replies come back through onTaskSuccessResult, which
 * picks the step by the command's method. Only the directory and file name are kept as state, and
 * restoring them starts a fresh load.
 */
package net.ixvelix.remote.gui.fragments;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.mindprod.entities.StripEntities;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.FilemanViewfileCommand;
import net.ixvelix.remote.api.command.GetImageContentCommand;
import net.ixvelix.remote.api.model.FilemanFilecontent;
import net.ixvelix.remote.gui.components.CPanelFragment;

/**
 * File Man. View a file.
 */
public class FilemanViewfile extends CPanelFragment {

	private HorizontalScrollView imageframehorView;
	private ImageView imageView;
	private WebView htmlView;
	private State state = new State();

	/**
	 * Main configuration for this fragment.
	 */
	public FilemanViewfile() {
		super(R.layout.activity_fileman_viewfile);
	}

	/**
	 * Main configuration for this fragment.
	 */
	public FilemanViewfile(String directory, String file) {
		this();
		this.state.directory = directory;
		this.state.file = file;
	}

	/**
	 * State data.
	 */
	private static class State {

		private String directory = null;
		private String file = null;
	}

	/** {@inheritDoc} */
	@Override
	public void initialize(View v) {
		this.imageframehorView = (HorizontalScrollView) findViewById(R.id.imageframehor);
		this.imageView = (ImageView) findViewById(R.id.image);
		this.htmlView = (WebView) findViewById(R.id.htmlview);

	}

	/** {@inheritDoc} */
	@Override
	protected void onCreateActionBar() {
		this.getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		this.getCPanelActivity().getCPanelBar().setTitle(R.string.home_filemanager);
		this.getCPanelActivity().getCPanelBar().withRefresh(this.onRefresh);
	}

	/** {@inheritDoc} */
	@Override
	protected void handleStartIntent() {

		this.loadFile();
	}

	/** {@inheritDoc} */
	@Override
	protected void onLoadState(Object savedState) {
		// Grab state
		if (savedState != null) {
			this.state = (State) savedState;
			// Only the names are saved, so the content is fetched again after a restore.
			this.loadFile();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected Object onSaveState() {
		return this.state;
	}

	/**
	 * Load the file.
	 */
	protected void loadFile() {
		// Nothing is requested until both names are known; a fragment made with the no-argument
		// constructor and no restored state loads nothing.
		if ((this.state.directory != null) && (this.state.file != null)) {
			this.getCPanelActivity().getCPanelBar().setTitle(this.state.file);
			this.execute(FilemanViewfileCommand.create(getPanel(), this.state.directory, this.state.file));
		}
	}

	/**
	 * Attempt to reload the file.
	 */
	private View.OnClickListener onRefresh = new View.OnClickListener() {

		public void onClick(View v) {
			loadFile();
		}

	};

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {

		// Show results
		if (result.getCommand().getMethod() == PanelMethod.FilemanViewfile) {
			this.publishResults((List<FilemanFilecontent>) result.getResult());
		}
		// Show Image
		else if (result.getCommand().getMethod() == PanelMethod.GetFileDrawable) {

			// The image reply carries the Drawable as its first element.
			this.showImage((Drawable) result.getResult().get(0));

		}
	}

	/** {@inheritDoc} */
	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		this.publishException(null, result.getException());

	}

	// Markers around the image path in the returned content
	private static final String strstart = "\" src=\"";
	/**
	 * strstart and strend bracket the image path in the returned content: the path begins right
	 * after strstart and ends at the next strend.
	 */
	private static final String strend = "\" />";

	/**
	 * Publish results from the command.
	 */
	private void publishResults(List<FilemanFilecontent> result) {

		// Prepare
		String content = result.get(0).getContents();

		// Build File Url
		if (result.get(0).isImage()) {
			String filePath = null;
			// Points just past the opening marker; for example, with strstart found at index 10
			// and its length of 7, the path starts at index 17.
			int fileStart = content.indexOf(strstart) + strstart.length();
			try {
				// The extracted path is URL-decoded as UTF-8 and appended to the panel's base URL
				// to form the image request address.
				filePath = URLDecoder.decode(content.substring(fileStart, content.indexOf(strend, fileStart)), "UTF-8");
				execute(GetImageContentCommand.create(getPanel(), getPanel().getSettings().buildBaseUrl() + filePath));
				// The image frame replaces the web view before the picture arrives; showImage
				// fills it once the second reply comes in.
				this.htmlView.setVisibility(View.GONE);
				this.imageframehorView.setVisibility(View.VISIBLE);

			} catch (UnsupportedEncodingException e) {

			}
		} else {
			this.htmlView.setVisibility(View.VISIBLE);
			this.imageframehorView.setVisibility(View.GONE);
			// Entities are stripped and the text is loaded as text/plain, so any markup in the
			// file is shown as characters rather than rendered.
			this.htmlView.loadDataWithBaseURL(null, StripEntities.stripHTMLEntities(content, ' '), "text/plain", "UTF-8", null);
		}

	}

	/**
	 * Publish the image's information.
	 */
	private void showImage(Drawable content) {
		// Puts the Drawable fetched by GetImageContentCommand into the image view inside the
		// scroll frame.
		this.imageView.setImageDrawable(content);

	}
}
