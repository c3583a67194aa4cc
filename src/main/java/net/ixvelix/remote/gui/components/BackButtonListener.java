package net.ixvelix.remote.gui.components;

/**
 * Implemented by fragments in the main pane that keep their own view history.
 */
public interface BackButtonListener {

    /**
     * Called when the Back key is pressed while this fragment is shown
     * in the main pane, so it can restore a previous view of its own.
     * 
     * @return Return true if handled, otherwise false
     */
    boolean onBackPressed();

}
