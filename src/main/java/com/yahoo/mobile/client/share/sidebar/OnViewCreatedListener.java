package com.yahoo.mobile.client.share.sidebar;

/**
 * Callback for notifying the client application when sidebar view elements have
 * been created before they are shown.
 */
public interface OnViewCreatedListener {
    /** Return true to show the header in the sidebar's drawer. */
    public boolean shouldCreateHeader();

    /** Return true to show the footer in the sidebar's drawer. */
    public boolean shouldCreateFooter();
}
