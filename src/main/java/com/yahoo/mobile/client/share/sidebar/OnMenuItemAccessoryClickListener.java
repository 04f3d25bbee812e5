package com.yahoo.mobile.client.share.sidebar;

import android.view.View;

/**
 * Told when the accessory view of a menu item (its expand arrow or its install button) is tapped.
 */
public interface OnMenuItemAccessoryClickListener {

    public void onAccessoryClick(SidebarMenuItem item, View accessoryView);
}
