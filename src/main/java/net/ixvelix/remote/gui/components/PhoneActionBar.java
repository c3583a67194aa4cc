/*
 * Implements the title bar for the phone layout by showing, hiding and wiring views that already
 * exist in the activity's layout, found by id. Each with- method reveals a button and its
 * separator and returns this so calls chain, and reset hides them again so the next fragment can
 * configure its own set. The refresh button and progress bar share one slot: once withRefresh has
 * run, setProgress swaps between them while panel commands run. The title is either a plain text
 * view or a clickable button, and setTitle writes to whichever is visible.
 */
package net.ixvelix.remote.gui.components;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.ixvelix.remote.R;
import net.ixvelix.remote.gui.fragments.Dashboard;

public class PhoneActionBar implements CPanelBar {
	
	private boolean hasRefreshButton = false;
	
	/**
	 * Every view is looked up in this activity's layout, so it must contain all the ids used here
	 * or the calls throw NullPointerException.
	 */
	private CPanelActivity activity;
	
	private TextView title;
	private Button titleButton;
	
	private ProgressBar progressbar;
	private ImageButton refresh;
	
	public PhoneActionBar(CPanelActivity activity) {
		
		this.activity = activity;
		
		title = (TextView) activity.findViewById(R.id.title); 
        titleButton = (Button) activity.findViewById(R.id.titleButton);
        
        // Starts with the plain title; withTitleButton switches to the button.
        title.setVisibility(View.VISIBLE);
        titleButton.setVisibility(View.GONE);
        
        progressbar = (ProgressBar) activity.findViewById(R.id.progress);
        refresh = (ImageButton) activity.findViewById(R.id.refresh);
		
	}
	
	@Override
	public PhoneActionBar withHomeButton(int image, final Class<?> homeClass) {
		
		final ImageView sep = (ImageView) activity.findViewById(R.id.grid_separator);
		sep.setVisibility(View.VISIBLE);
		
		final ImageButton button = (ImageButton) activity.findViewById(R.id.grid);
		button.setImageResource(image);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click loads a fresh Dashboard into the side pane.
				activity.load(new Dashboard(), CPanelActivity.PANE_SIDE);
			}
			
		});
		
		return this;
		
	}
	
	public PhoneActionBar withTitleButton(View.OnClickListener clickListener) {
		
		title.setVisibility(View.GONE);
		titleButton.setVisibility(View.VISIBLE);
		
		titleButton.setOnClickListener(clickListener);
		// Copies the current title so the switch keeps the visible text; later setTitle calls go
		// to the button.
		titleButton.setText(title.getText());
		
		return this;
		
	}
	
	public PhoneActionBar withExtraText(View.OnClickListener clickListener) {
		
		final Button extra = (Button) activity.findViewById(R.id.extra);
		extra.setVisibility(View.VISIBLE);
		extra.setOnClickListener(clickListener);
		
		return this;
		
	}
	
	@Override
	public PhoneActionBar withButton0(int image, int contentDescription, View.OnClickListener listener) {
		
		// Shares the button1 view, so setting button 0 and button 1 together leaves whichever was
		// set last.
		return withButton1(image, contentDescription, listener);
		
	}
	
	@Override
	public PhoneActionBar withButton1(int image, int contentDescription, View.OnClickListener listener) {
		
		final ImageView sep = (ImageView) activity.findViewById(R.id.button1_separator);
		sep.setVisibility(View.VISIBLE);
		
		final ImageButton button = (ImageButton) activity.findViewById(R.id.button1);
		button.setImageResource(image);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(listener);
		// getString resolves the id, so contentDescription must be a string resource.
		button.setContentDescription(activity.getString(contentDescription));
		
		return this;
		
	}
	
	@Override
	public PhoneActionBar withButton2(int image, int contentDescription, View.OnClickListener listener) {
		
		final ImageView sep = (ImageView) activity.findViewById(R.id.button2_separator);
		sep.setVisibility(View.VISIBLE);
		
		final ImageButton button = (ImageButton) activity.findViewById(R.id.button2);
		button.setImageResource(image);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(listener);
		button.setContentDescription(activity.getString(contentDescription));
		
		return this;
		
	}
	
	@Override
	public PhoneActionBar withRefresh(final View.OnClickListener refreshListener) {
		
		final ImageView refreshSep = (ImageView) activity.findViewById(R.id.refresh_separator);
		refreshSep.setVisibility(View.VISIBLE);
		
		// Without this flag setProgress does nothing, so screens with no refresh button show no
		// progress indicator.
		hasRefreshButton = true;
		
		refresh.setVisibility(View.VISIBLE);
        refresh.setOnClickListener(refreshListener);
        
        return this;
		
	}
	
	@Override
	public PhoneActionBar setTitle(CharSequence newTitle) {
		
		// Only the visible view gets the text: after withTitleButton the hidden plain title keeps
		// its old text.
		if ( titleButton.getVisibility() == View.VISIBLE ) {
			titleButton.setText(newTitle);
		} else {
			title.setText(newTitle);
		}
		
		return this;
		
	}
	
	@Override
	public PhoneActionBar setTitle(int newTitleId) {
		
		// getText may return styled text; toString drops the styling before it is set.
		return setTitle(activity.getResources().getText(newTitleId).toString());
		
	}
	
	@Override
	public void setProgress(boolean progress) {
		
		// For example, with refresh enabled, setProgress(true) shows the spinner and hides the
		// refresh button, and setProgress(false) reverses it.
		if ( hasRefreshButton ) {
		    progressbar.setEnabled(progress);
		    progressbar.setVisibility(progress ? View.VISIBLE : View.GONE);
		    refresh.setVisibility(!progress ? View.VISIBLE : View.GONE);
		}
		
	}
	
	@Override
	public void reset() {
	    
	    // Clear home button
	    final ImageView sepHome = (ImageView) activity.findViewById(R.id.grid_separator);
	    // Hides only the home, numbered and refresh slots; the title button and the extra button
	    // keep whatever state they had.
	    sepHome.setVisibility(View.GONE);
	    
	    final ImageButton buttonHome = (ImageButton) activity.findViewById(R.id.grid);
	    buttonHome.setVisibility(View.GONE);
	    
	    // Clear button 1 (button 0)
	    final ImageView sep1 = (ImageView) activity.findViewById(R.id.button1_separator);
	    sep1.setVisibility(View.GONE);
	    
	    final ImageButton button1 = (ImageButton) activity.findViewById(R.id.button1);
	    button1.setVisibility(View.GONE);
	    
	    // Clear button 2
	    final ImageView sep2 = (ImageView) activity.findViewById(R.id.button2_separator);
	    sep2.setVisibility(View.GONE);
	    
	    final ImageButton button2 = (ImageButton) activity.findViewById(R.id.button2);
	    button2.setVisibility(View.GONE);
	    
	    // Clear refresh button
	    hasRefreshButton = false;
	    
	    final ImageView refreshSep = (ImageView) activity.findViewById(R.id.refresh_separator);
        refreshSep.setVisibility(View.GONE);
        
        refresh.setVisibility(View.GONE);
        
        // The spinner is hidden too, so a reset while a command runs clears it until the next
        // setProgress call.
        progressbar.setEnabled(false);
        progressbar.setVisibility(View.GONE);
	    
	}
	
}
