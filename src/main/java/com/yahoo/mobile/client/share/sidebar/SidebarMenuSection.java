package com.yahoo.mobile.client.share.sidebar;

import com.yahoo.mobile.client.share.sidebar.edit.EditModeConfig;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Data model representing a section in the menu. Each section holds
 * a list of {@link SidebarMenuItem}s.
 *
 */
public class SidebarMenuSection extends SidebarNode {
    /** The id for the section. */
    public int sectionId;

    /** The title of the section. */
    public String title;

    /** The name of the section. */
    public String name;
    public boolean collapsible;
    public boolean collapsed;
    public int position;

    /** The collection of items in the section. */
    public final List<SidebarMenuItem> items = new ArrayList<SidebarMenuItem>();

    /* package */ int showStartIndex = -1;

    /**
     * When true, every item is shown and the show item sits after them as 'show less'; when false,
     * only the items before showStartIndex are shown, followed by 'show more'.
     */
    public boolean showAtEnd = false;

    /**
     * Created lazily by updateShowItem and reused after that, so its view state survives later
     * updates.
     */
    public SidebarMenuShowItem showItem = null;

    /** Header node of the section, listed before the items in {@link #getChildren()}. */
    public final SidebarMenuSectionHeader header;

    /**
     * Set by setMenu, which also hands the menu down to every item already added.
     */
    public ASidebarMenu menu;

    @Deprecated
    public SidebarMenuSection() {
        super();
        this.header = new SidebarMenuSectionHeader(this);
    }

    public SidebarMenuSection(ASidebarMenu menu) {
        super(menu);
        this.header = new SidebarMenuSectionHeader(this);
    }

    /**
     * Sets the start index from where we should begin applying the 'show more' logic.
     * Negative values are ignored.
     * @param startIndex
     */
    public final void setShowStartIndex(int startIndex) {
        if (startIndex >= 0) {
            showStartIndex = startIndex;
        }
    }

    @Override
    public final void setEditConfig(EditModeConfig editConfig) {
        // The apps and tools sections never keep an edit config of their own, so getEditConfig on
        // them falls through to an ancestor's.
        if (sectionId != R.id.sidebar_section_apps &&
                sectionId != R.id.sidebar_section_tools) {
            super.setEditConfig(editConfig);
        }
    }

    /**
     * Adds the specified item to the section.
     * @param item
     */
    public final void addItem(SidebarMenuItem item) {
        items.add(item);
        item.setParent(this);
        item.setMenu(menu);

        // Keeps insertion order after the sort when no order was set.
        if (item.extraValue == 0) {
            // A zero extraValue means no order was given, so the item takes its 1-based position
            // at insertion; for example the third item added gets 3 and sorts after the first two.
            item.extraValue = items.size();
        }
        // The list is re-sorted on every add, so the items always stay in extraValue order.
        Collections.sort(items, rowOrder);
    }

    /**
     * Removes an item from the section by the item's id. Children of the items are searched too.
     * @param itemId The id of the item to remove.
     * @return true if an item was removed, false if no item was found with the provided itemId.
     */
    public final boolean removeItemById(int itemId) {
        Iterator<SidebarMenuItem> it = items.iterator();
        while(it.hasNext()) {
            SidebarMenuItem item = it.next();
            if (item.itemId == itemId) {
                // Only the first match is removed, and the search stops there.
                it.remove();
                return true;
            }
            else {
                // A top-level item that doesn't match gets its own descendants searched before the
                // loop moves to the next item.
                if (item.removeItemById(itemId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Updates the 'show more'/'show less' show item with the items that are hidden from the
     * show start index on.
     */
    /* package */ final void updateShowItem() {
        // Requires 0 <= showStartIndex <= items.size(), since subList throws otherwise; call it
        // only after setShowStartIndex. The result is a view backed by items, so later changes to
        // items show through it.
        List<SidebarMenuItem> hiddenItems = items.subList(showStartIndex, items.size());
        if (showItem == null) {
            showItem = new SidebarMenuShowItem(hiddenItems, this);
            showItem.setMenu(menu);
        }
        else {
            showItem.hiddenItems = hiddenItems;
        }
    }

    /* package */ final boolean hasTitle() {
        return !Util.isEmpty(title);
    }

    /**
     * Helper method that returns the row count of this section, given the visibility state of its items.
     * @return The number of visible rows, including the title and the show more/show less row.
     */
    public final int getRowCount() {
        int rowCount = 0;
        if (hasTitle()) {
            rowCount++;
        }

        // A collapsed collapsible section shows only its title row.
        if (items == null || items.size() == 0 || (collapsible && collapsed)) {
            // Nothing else to count.
        } else if (showStartIndex >= 0 && !showAtEnd && items.size() > showStartIndex) {
            for (int i = 0; i < showStartIndex; i++) {
                rowCount += items.get(i).countVisible();
            }
            // 1 row for the show more/show less item.
            rowCount++;
        } else {
            for (SidebarMenuItem item : items) {
                rowCount += item.countVisible();
            }

            // Add a row for the show less item, which is shown after the section items.
            if (showAtEnd && items.size() > showStartIndex) {
                rowCount++;
            }
        }

        return rowCount;
    }

    /**
     * Helper method that returns the row of this section, factoring in all previous visible item rows.
     * @param item Item to look for in this section.
     * @param considerTitle If true, count the title as a row.
     * @return The row number where the specified item refers to in this section, or -1 if not found.
     */
    public final int rowOf(SidebarMenuItem item, boolean considerTitle) {
        int row = 0;

        if (collapsible && collapsed) {
            row = -1;
        } else {
            if (considerTitle && hasTitle()) {
                row++;
            }

            // Any item other than the show item is found by walking the items and adding each
            // one's visible children to the running row.
            if (showItem == null || showItem != item) {
                for (SidebarMenuItem i : items) {
                    if (item == i) {
                        return row;
                    }

                    int rowOf = i.indexOfVisible(item);
                    if (rowOf >= 0) {
                        // Plus 1 for the parent's own row; a child's row comes right after it.
                        return row + 1 + rowOf;
                    }
                    else {
                        row++;
                        // The item's own row plus its visible children.
                        row += i.getVisibleChildCount();
                    }
                }

                row = -1;
            }
            else {
                // The show item comes after every item when showing at end, or right after the
                // first showStartIndex items otherwise. For example, with a title and
                // showStartIndex 3, it sits at row 4.
                if (showAtEnd) {
                    for (SidebarMenuItem i : items) {
                        row += i.countVisible();
                    }
                }
                else {
                    for (int i = 0; i < showStartIndex && i < items.size(); i++) {
                        row += items.get(i).countVisible();
                    }
                }
            }
        }

        return row;
    }

    /**
     * Returns the row of the item with the given id, counting the title row and the children
     * of expanded items.
     *
     * @param itemId The id of the item to find
     * @return -1 if the section is collapsed, the id is not found or the item is hidden behind
     * 'show more', otherwise the 0-based row
     */
    public final int indexOfId(final int itemId) {
        if (collapsible && collapsed) {
            return -1;
        }

        int row = hasTitle() ? 1 : 0;
        // With showStartIndex at -1, this falls below the starting row, but the check against it
        // below also requires showStartIndex >= 0.
        final int showItemRow = row + showStartIndex;
        int itemRow = row;
        for (SidebarMenuItem item : items) {
            if (!showAtEnd && showStartIndex >= 0 && itemRow >= showItemRow) { // item no longer visible when state is show less
                return -1;
            }

            if (item.itemId == itemId) {
                return row;
            }

            int rowOf = -1;
            // Only the direct children of expanded items are searched, and an id of 0 never
            // matches a child.
            if (itemId != 0 && item.state == SidebarMenuItem.UIState.EXPANDED) {
                int i = 0;
                for (SidebarMenuItem child : item.children) {
                    if (child.itemId == itemId) {
                        rowOf = i;
                        break;
                    }
                    i++;
                }
            }

            if (rowOf >= 0) {
                return row + 1 + rowOf;
            }
            else {
                row++;
                row += item.getVisibleChildCount();
                itemRow++;
            }
        }

        return -1;
    }

    /**
     * Returns false, leaving the list unchanged, for out-of-range or equal positions. The moved
     * item's extraValue becomes its left neighbour's plus one, or 0 at the front, and every later
     * item is bumped by one so that sorting by rowOrder keeps the new order.
     */
    public final boolean moveItem(int srcPosition, int destPosition) {
        boolean result = false;
        if ((srcPosition >= 0) &&
            (destPosition >= 0) &&
            (srcPosition < items.size()) &&
            (destPosition < items.size()) &&
            (srcPosition != destPosition)) {

            result = true;

            SidebarMenuItem item = items.remove(srcPosition);
            items.add(destPosition, item);

            if (destPosition > 0) {
                item.extraValue = items.get(destPosition - 1).extraValue + 1;
            } else {
                item.extraValue = 0;
            }
            for (int i = destPosition + 1; i < items.size(); i++) {
                items.get(i).extraValue++;
            }
        }
        return result;
    }

    /* package */ final String getDisplayLabel(int index) {
        // A nonzero sectionId wins, then the title, then the name, and finally the given index.
        if (sectionId != 0) {
            return String.valueOf(sectionId);
        }
        else if (title != null) {
            return title;
        }
        else if (name != null) {
            return name;
        }
        else {
            return String.valueOf(index);
        }
    }

    /**
     * Comparator for items in this section.
     */
    public static final Comparator<SidebarMenuItem> rowOrder = new Comparator<SidebarMenuItem>() {
        @Override
        public final int compare(SidebarMenuItem lhs, SidebarMenuItem rhs) {
            // Plain subtraction can overflow for extraValues far apart in sign; it works only
            // while the values stay small.
            return lhs.extraValue - rhs.extraValue;
        }
    };

    public final void setMenu(ASidebarMenu menu) {
        this.menu = menu;
        for (SidebarMenuItem item : items) {
            item.setMenu(menu);
        }
    }

    @Override
    public final int mapIndex(int index, int section) {
        // -3 means the section itself never remaps positions.
        return -3;
    }

    @Override
    public final List<? extends SidebarNode> getChildren() {
        List<SidebarNode> result;
        if (header == null) {
            result = Collections.unmodifiableList(items);
        } else {
            // The header comes first, ahead of the items; the copy leaves the header out of the
            // items list.
            result = new ArrayList<SidebarNode>(Collections.unmodifiableList(items));
            result.add(0, header);
        }
        return result;
    }
}
