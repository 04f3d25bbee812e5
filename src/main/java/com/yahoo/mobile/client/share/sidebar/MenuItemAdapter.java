package com.yahoo.mobile.client.share.sidebar;

import android.view.LayoutInflater;
import android.view.View;

/**
 * For implementing custom views in menu items.
 */
public interface MenuItemAdapter {
    /**
     * Returns the view to show for the menu item.
     */
    public View createView(LayoutInflater inflater);
}
