/*
 * Exposes static hooks for attaching ads to a fragment or search screen; both bodies are empty.
 */
package net.ixvelix.remote.gui.components;

import android.support.v4.app.Fragment;

public class Ads {

    public static void addAdsToFragment(Fragment fragment) {
        // do nothing
    }

    public static void addAdsToSearchActivity(Fragment fragment, String query) {
        // do nothing
    }

}
