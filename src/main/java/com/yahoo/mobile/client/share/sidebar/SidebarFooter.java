/*
 * A footer node holding a default position and a list of popup menu items; it has no children, and
 * mapIndex always returns -3.
 */
package com.yahoo.mobile.client.share.sidebar;

import java.util.ArrayList;
import java.util.List;

public class SidebarFooter extends SidebarNode {

    public int defaultPosition = -1;
    public final List<FooterPopupMenuItem> popupMenuItems = new ArrayList<FooterPopupMenuItem>();

    @Deprecated
    public SidebarFooter() {
    }

    public SidebarFooter(ASidebarMenu menu) {
        super(menu);
    }

    @Override
    public final int mapIndex(int position, int itemCount) {
        return -3;
    }

    @Override
    public final List<? extends SidebarNode> getChildren() {
        return null;
    }
}
