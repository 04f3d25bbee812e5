/*
 * Sidebar operations that a layout exposes: open and closed checks, closing by side, swipe
 * locking, listener registration and forcing a side closed.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.support.v4.widget.DrawerLayout;

public interface SidebarInterface {

    public abstract boolean isSidebarOpen();
    public abstract boolean isSidebarClosed();
    public abstract void closeSidebar();
    public abstract void closeSidebarOnSide(int menuId);
    public abstract void setSwipeEnabled(int side, boolean enabled);
    public abstract void setDrawerListener(DrawerLayout.DrawerListener listener);
    public abstract void setMenuClosed(int menuId);

}
