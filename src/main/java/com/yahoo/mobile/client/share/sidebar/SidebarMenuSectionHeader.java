package com.yahoo.mobile.client.share.sidebar;

import java.util.List;

/**
 * Header node of a section.
 *
 */
public class SidebarMenuSectionHeader extends SidebarNode {

    /**
     * Header state used by the view layer.
     */
    public String title;
    public boolean selected;
    public int index;

    private boolean measured = false;

    public int headerIndex = -1;

    /**
     * Layout of this header row, or -1 for the library's default header layout.
     */
    public int layoutId = -1;

    /**
     * Item id that the adapter reports for this header row.
     */
    public int id;

    /**
     * Whether the header row can be tapped.
     */
    public boolean enabled = true;

    public SidebarMenuSectionHeader(final SidebarMenuSection parentSection) {
        super(parentSection);
    }

    @Override
    public final List<? extends SidebarNode> getChildren() {
        return null;
    }

    @Override
    public final int mapIndex(final int section, final int index) {
        // The parent is always the section passed to the constructor, so the cast holds.
        final SidebarMenuSection parentSection = (SidebarMenuSection) this.parent;

        if (parentSection != null && parentSection.collapsible) {
            int visibleItemCount = 0;

            if (parentSection.items != null && parentSection.items.size() != 0) {
                for (SidebarMenuItem item : parentSection.items) {
                    visibleItemCount += item.countVisible();
                }
            }

            // The last flattened row that belongs to the section's items while it is expanded;
            // section is the header's own row.
            final int endIndex = section + visibleItemCount;
            if (parentSection.collapsed) {
                if (parentSection.pendingIndex >= 0) {
                    // Restore the position that was saved on the section when it collapsed.
                    final int calculatedDestinatingIndex = section + 1 + parentSection.pendingIndex;
                    parentSection.clearPendingIndex();
                    return calculatedDestinatingIndex;
                } else {
                    if (index > section) {
                        // Rows after the header move down by the number of item rows being shown
                        // again.
                        return index + visibleItemCount;
                    }
                }
            } else {
                if (index > section && index <= endIndex) {
                    // Remembers the index's offset inside the section so that expanding again can
                    // restore it. For example, header at 5 and index 7 give pendingIndex 1.
                    parentSection.pendingIndex = index - section - 1; // 1 for header itself
                    return -1;
                } else if (index > endIndex) {
                    // Rows after the section move up by the number of rows being collapsed.
                    return index - visibleItemCount;
                }
            }
        }
        // -3 for non-collapsible sections and for rows this header leaves unmapped.
        return -3;
    }

}
