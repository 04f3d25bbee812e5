package com.yahoo.mobile.client.share.sidebar;

/**
 * Implemented by custom menu items.
 */
public interface CustomMenuItem {
    /**
     * Id used to identify the custom item.
     */
    int getItemId();
}
