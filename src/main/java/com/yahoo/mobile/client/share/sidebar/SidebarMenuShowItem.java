package com.yahoo.mobile.client.share.sidebar;

import java.util.List;

/**
 * A special menu item representing 'Show More'/'Show Less' in a section. It holds the
 * items of the section that are hidden while it is collapsed.
 *
 */
public class SidebarMenuShowItem extends SidebarMenuItem {

    /**
     * The items of the parent section that are hidden behind this item.
     */
    public List<SidebarMenuItem> hiddenItems;

    public SidebarMenuShowItem(List<SidebarMenuItem> hiddenItems, SidebarMenuSection section) {
        super(section);
        // Starts collapsed with the 'show more' id; the view layer switches the label and id for
        // 'show less'.
        expandable = true;
        itemId = R.id.sidebar_item_show_more;
        state = UIState.COLLAPSED;
        this.hiddenItems = hiddenItems;
        trackingName = "show_more";

        if (hiddenItems != null) {
            for (final SidebarMenuItem hiddenItem : hiddenItems) {
                // Hidden items keep the section as their parent, not this show item, so their
                // ancestry doesn't depend on 'show more'.
                hiddenItem.setParent(section);
            }
        }
    }

    /**
     * Resets the id and tracking name to "Show More".
     *
     * @return this item
     */
    public final SidebarMenuShowItem resetToShowMore() {
        itemId = R.id.sidebar_item_show_more;
        trackingName = "show_more";
        return this;
    }


    @Override
    public final void setParent(SidebarNode parent) {
        if (parent instanceof SidebarMenuSection) {
            super.setParent(parent);
        }else {
            // The show item exists only directly under a section.
            throw new IllegalArgumentException("Show More/Less items must belong to a section");
        }
    }

    @Override
    public final int mapIndex(int section, int index) {
        int destinatingIndex = -3;
        if (state == UIState.COLLAPSED || state == UIState.EXPANDING) {
            if (index > section) {
                // Expanding pushes later rows down by the number of hidden items.
                destinatingIndex = index + hiddenItems.size();
            }
        }else {
            if (index > section) {
                destinatingIndex = index - hiddenItems.size();
            }else if(index >= (section - hiddenItems.size())) {
                destinatingIndex = -1; // removed from the list
            }
        }
        return destinatingIndex;
    }
}
