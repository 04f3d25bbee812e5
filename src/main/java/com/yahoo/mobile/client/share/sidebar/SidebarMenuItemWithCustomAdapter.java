/*
 * Menu item whose constructors both set customAdapter to true; the deprecated constructor passes a
 * null parent.
 */
package com.yahoo.mobile.client.share.sidebar;

public class SidebarMenuItemWithCustomAdapter extends SidebarMenuItem implements CustomMenuItem {
    @Deprecated
    public SidebarMenuItemWithCustomAdapter() {
        super(null);
        this.customAdapter = true;
    }

    public SidebarMenuItemWithCustomAdapter(SidebarNode parent) {
        super(parent);
        this.customAdapter = true;
    }
}
