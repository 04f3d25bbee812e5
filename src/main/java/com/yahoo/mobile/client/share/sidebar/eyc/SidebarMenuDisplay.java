package com.yahoo.mobile.client.share.sidebar.eyc;

import android.content.Context;

import com.yahoo.mobile.client.share.sidebar.SidebarMenu;

/**
 * Something that shows a sidebar menu: the EYC task reads the menu and its themed context from
 * it, and tells it to redraw after the menu has changed.
 */
public interface SidebarMenuDisplay {

    Context getThemedContext();

    SidebarMenu getMenu();

    void notifyMenuChanged();
}
