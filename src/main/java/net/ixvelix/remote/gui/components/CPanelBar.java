/*
 * Describes a title bar that the progress indicator of running panel commands can drive; the with-
 * and setTitle methods return the bar for chaining, and reset clears what they configured.
 */
package net.ixvelix.remote.gui.components;

import android.view.View;

public interface CPanelBar extends StateFragment.OnProgressChangedListener {

	public CPanelBar setTitle(int newTitleId);
	public CPanelBar setTitle(CharSequence newTitle);
	
	public CPanelBar withHomeButton(int buttonIconId, Class<?> homeClass);
	public CPanelBar withRefresh(View.OnClickListener refreshListener);
	
	public CPanelBar withButton0(int image, int contentDescription, View.OnClickListener listener);
	public CPanelBar withButton1(int image, int contentDescription, View.OnClickListener listener);
	public CPanelBar withButton2(int image, int contentDescription, View.OnClickListener listener);
	
	public void reset();
	
}
