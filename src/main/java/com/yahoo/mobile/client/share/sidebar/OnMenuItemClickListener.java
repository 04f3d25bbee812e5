package com.yahoo.mobile.client.share.sidebar;

/**
 * Listener for when menu items are clicked. Provide one of these to your
 * sidebar object to be notified of and handle menu clicks.
 */
public interface OnMenuItemClickListener {
    /**
     * Called when the given item is clicked.
     */
    public void onItemClick(SidebarMenuItem item);

    /**
     * Called when the sidebar is opened.
     */
    public void onMenuOpened();

    /**
     * Called when the sidebar is closed.
     */
    public void onMenuClosed();

    /**
     * Called when the sidebar footer is clicked.
     */
    public void onFooterClick();
}
