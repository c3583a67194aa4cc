/*
 * Dispatcher: when created, it opens HomeTablet on extra-large screens running Honeycomb or later
 * and HomePhone otherwise, then finishes so it does not stay on the back stack.
 */
package net.ixvelix.remote.gui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

public class Home extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean isTablet = false;
		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE &&
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			isTablet = true;
		}

		Intent intent;
		if(isTablet) {
			intent = new Intent(this, HomeTablet.class);
		} else {
			intent = new Intent(this, HomePhone.class);
		}
		startActivity(intent);
		finish();
	}
}
