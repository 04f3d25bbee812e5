package com.yahoo.mobile.client.share.sidebar.gui;

public interface SidebarComponent {

    /**
     * ASidebarMenuView restores its stored selection before passing this event on.
     */
    interface SubMenuItemsLoadedListener {
        /**
         * Invoked when sub menu items are loaded
         */
        void onSubMenuItemsLoaded();
    }

}
