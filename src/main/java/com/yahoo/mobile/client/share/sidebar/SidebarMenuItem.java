package com.yahoo.mobile.client.share.sidebar;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import com.yahoo.mobile.client.share.sidebar.util.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An item of the sidebar menu; items may have child items.
 */
public class SidebarMenuItem extends SidebarNode implements Parcelable {

    /**
     * A creator for Parcelable support.
     */
    public static final Parcelable.Creator<SidebarMenuItem> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel parcel) {
            // Field order here must match writeToParcel; parent and menu are not carried across.
            SidebarMenuItem smi = new SidebarMenuItem(null);
            smi.title2 = parcel.readString();
            smi.setIconRes(parcel.readInt());
            Bitmap bitmap = parcel.readParcelable(getClass().getClassLoader());
            if (bitmap != null) {
                smi.setIconDrawable(new BitmapDrawable(bitmap));
            }
            smi.label = parcel.readString();
            // Passed through the http/https filter, so a null linkUrl stays null.
            smi.setLinkUrl(parcel.readString());
            smi.subtitle = parcel.readString();
            smi.trackingName = parcel.readString();
            return smi;
        }

        @Override
        public Object[] newArray(int i) {
            return new SidebarMenuItem[i];
        }
    };

    // The menu this item belongs to
    private ASidebarMenu menu;

    protected int iconRes = -1; // Icon resource id, -1 if none
    protected Drawable icon; // Or the Drawable is directly set
    protected boolean customAdapter;

    public String label;
    public String title, title2;
    public String linkUrl;
    public String subtitle;
    public String extraText;
    public Drawable badgeIcon;
    public int badgeRes = -1;
    public int badgeCount = -1;
    public int itemId;

    public final List<SidebarMenuItem> children = new ArrayList<SidebarMenuItem>();

    public int extraValue, position = -1;
    public String trackingName = null;

    public boolean checkable, expandable = false, clickable = true, visible = true;

    public UIState state = UIState.COLLAPSED;

    @Deprecated
    public SidebarMenuItem() {
    }

    public SidebarMenuItem(SidebarNode parent) {
        super(parent);
    }

    public final int getItemId() {
        return itemId;
    }

    public final void setIcon(Drawable d) {
        icon = d;
    }

    /**
     * Set this item's link url
     *
     * @param url New url
     */
    public final void setLinkUrl(String url) {
        // Only http/https URLs are accepted
        if (url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
            linkUrl = url;
        }
    }

    /**
     * Adds a child to this item.
     *
     * @param item for this parent
     */
    public final void addChild(SidebarMenuItem item) {
        children.add(item);
        item.setMenu(menu);
        item.setParent(this);
    }

    public final boolean removeItemById(int id) {
        Iterator<SidebarMenuItem> iterator = children.iterator();
        while (iterator.hasNext()) {
            SidebarMenuItem item = iterator.next();
            if (item.itemId == id) {
                // Searches depth-first and removes only the first match.
                item.setParent((SidebarNode) null);
                iterator.remove();
                return true;
            }

            if (item.removeItemById(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the number of children which should be visible on screen
     */
    public final int getVisibleChildCount() {
        // Counts direct children only, and only when expanded.
        return state == UIState.EXPANDED ? children.size() : 0;
    }

    /**
     * Gets the index of an item, adjusting for children with EXPANDED state
     *
     * @param item the item to check
     * @return the index of the item, or -1 if the item is not found
     */
    public final int indexOfVisible(SidebarMenuItem item) {
        if (state == UIState.EXPANDED) {
            // Iterate the children and their visible descendants
            int index = 0;
            for (SidebarMenuItem itm1 : children) {
                // We found the child
                if (itm1 == item) {
                    return index;
                }

                int innerIndex = itm1.indexOfVisible(item);
                // Additionally we found this as a grandchild
                if (innerIndex >= 0) { // if we found the child in the child's children
                    // Counts the child's row plus its position within that child's visible rows.
                    return index + 1 + innerIndex;
                } else { // we've not found it, increase index
                    // Skips the child's row and its direct visible children; deeper expanded
                    // levels are not counted here.
                    index += 1 + itm1.getVisibleChildCount();
                }
            }
        }
        return -1; // not found
    }

    /**
     * Gets the count of all visible items either directly on screen or in a children that are on
     * screen. This gets items which should actually be rendered on screen.
     *
     * @return the count
     */
    public final int countVisible() {
        // Counts this row itself, plus the whole visible subtree when it is expandable and
        // expanded.
        int count = 1;
        if (expandable && state == UIState.EXPANDED) {
            for (SidebarMenuItem mi : children) {
                count += mi.countVisible();
            }
        }
        return count;
    }

    public final Analytics.ItemTrackingInfo getTrackingInfo() {
        int level = 0;
        // Dotted path from the root, e.g. "Mail.Inbox" with level 1 for an item under "Mail".
        final StringBuilder label = new StringBuilder(getTrackingName(this));
        SidebarMenuItem parentItem = getParentItem();
        while (parentItem != null) {
            label.insert(0, ".");
            label.insert(0, getTrackingName(parentItem));
            parentItem = parentItem.getParentItem();
            ++level;
        }
        final Analytics.ItemTrackingInfo result = new Analytics.ItemTrackingInfo();
        result.label = label.toString();
        result.position = menu != null ? menu.indexOfItem(this) : -1;
        // The search item reports the menu's search index in place of its section index.
        result.section = itemId == R.id.sidebar_search && menu != null
                ? menu.getSearchItemIndex()
                : (
                menu != null
                        ? menu.indexOfSection(getSection())
                        : -1);
        result.level = level;
        return result;
    }

    private static String getTrackingName(SidebarMenuItem item) {
        // Blank or whitespace tracking names fall back to title2.
        return item.trackingName != null && item.trackingName.trim().length() > 0
                ? item.trackingName
                : item.title2;
    }

    public final SidebarMenuItem getParentItem() {
        return parent instanceof SidebarMenuItem ? SidebarMenuItem.class.cast(parent) : null;
    }

    public final SidebarMenuSection getSection() {
        SidebarNode node = parent;
        while (node != null && !(node instanceof SidebarMenuSection)) {
            node = node.parent;
        }
        return (SidebarMenuSection) node;
    }

    public final boolean hasExpandableParent() {
        final SidebarMenuItem parent = getParentItem();
        return parent != null && parent.expandable;
    }

    // Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title2);
        parcel.writeInt(iconRes);
        // A bitmap is written only when no icon resource is set; otherwise null is written.
        final Bitmap bitmap = iconRes == -1 && icon instanceof BitmapDrawable ? BitmapDrawable
                .class.cast(icon).getBitmap() : null;
        parcel.writeParcelable(bitmap, flags);
        parcel.writeString(label);
        parcel.writeString(linkUrl);
        parcel.writeString(subtitle);
        parcel.writeString(trackingName);
    }

    public final boolean setSubtitleById(final int itemId, final String subtitle) {
        boolean result;
        if (this.itemId == itemId) {
            this.subtitle = subtitle;
            result = true;
        } else {
            // Each setter below stops at the first item with a matching id, checked depth-first.
            if (children.size() <= 0) {
                result = false;
            } else {
                result = false;
                for (SidebarMenuItem child : children) {
                    if (child.setSubtitleById(itemId, subtitle)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /** Text shown as the item's badge; null shows none. */
    public String badgeText;
    /** Icon shown at the end of the item's row; accessoryIconRes is used while it is null. */
    public Drawable accessoryIcon;
    /** Resource of the end icon, or -1 for none. */
    public int accessoryIconRes = -1;

    /**
     * Sets the badge text of the item with the given id, searching this item and its children.
     * @return true if an item with that id was found
     */
    public final boolean setBadgeText(final int itemId, String text) {
        SidebarMenuItem item = findItemById(itemId);
        if (item == null) {
            return false;
        }
        item.badgeText = text;
        return true;
    }

    public final boolean setAccessoryIcon(final int itemId, Drawable icon) {
        SidebarMenuItem item = findItemById(itemId);
        if (item == null) {
            return false;
        }
        item.accessoryIcon = icon;
        return true;
    }

    public final boolean setAccessoryIconResource(final int itemId, int iconResId) {
        SidebarMenuItem item = findItemById(itemId);
        if (item == null) {
            return false;
        }
        item.accessoryIconRes = iconResId;
        return true;
    }

    private SidebarMenuItem findItemById(final int itemId) {
        if (this.itemId == itemId) {
            return this;
        }
        for (SidebarMenuItem child : children) {
            SidebarMenuItem found = child.findItemById(itemId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public final boolean setBadgeIconById(final int itemId, Drawable icon) {
        boolean result;
        if (this.itemId == itemId) {
            badgeIcon = icon;
            result = true;
        } else {
            if (children.size() <= 0) {
                result = false;
            } else {
                result = false;
                for (SidebarMenuItem child : children) {
                    if (child.setBadgeIconById(itemId, icon)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public final boolean setBadgeCountById(final int itemId, int count) {
        boolean result;
        if (this.itemId == itemId) {
            badgeCount = count;
            result = true;
        } else {
            if (children.size() <= 0) {
                result = false;
            } else {
                result = false;
                for (SidebarMenuItem child : children) {
                    if (child.setBadgeCountById(itemId, count)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Set parent menu reference for this item. Children are also affected.
     *
     * @param menu New parent menu
     */
    public final void setMenu(ASidebarMenu menu) {
        this.menu = menu;
        for (SidebarMenuItem item : children) {
            item.setMenu(menu);
        }
    }

    @Override
    public final List<? extends SidebarNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Get the resource id of the icon provided for this item.
     *
     * @return Resource id or -1 if this item does not have an icon resource id.
     */
    public final int getIconRes() {
        return iconRes;
    }

    /**
     * Set the resource id of the icon for this item.
     *
     * @param res Resource id
     */
    public final void setIconRes(int res) {
        iconRes = res;
    }

    /**
     * Get the icon drawable assigned to this item (if any).
     *
     * @return Icon drawable or null if no icon exists.
     */
    public final Drawable getIcon() {
        return icon;
    }

    /**
     * Set this item's icon drawable.
     *
     * @param drawable Icon drawable for the item (optionally null for no icon).
     */
    public final void setIconDrawable(Drawable drawable) {
        icon = drawable;
    }

    @Override
    public String toString() {
        return "Item: " + this.title2;
    }

    public static enum UIState {
        /**
         * Applicable only to parent items: indicates the item is expanding or waiting to expand.
         */
        EXPANDING,
        /**
         * Applicable only to parent items: indicates the item is fully expanded.
         */
        EXPANDED,
        /**
         * Applicable only to parent items: indicates the item is contracting or waiting to contract.
         */
        COLLAPSING,
        /**
         * Collapsed is the normal state for any item: indicates the item is neither expanding nor
         * contracting, and is either not expandable or currently collapsed.
         */
        COLLAPSED,
    }

    @Override
    public int mapIndex(int position, int itemCount) {
        int index;
        // Leaf or empty items give -2 if clickable, else -1 while the menu is showing, else -3.
        if (!this.expandable || this.children.isEmpty()) {
            index = this.clickable ? -2 : (this.menu != null
                    && this.menu.showing ? -1 : -3);
        } else {
            final int childCount = this.children.size();
            if (this.state == UIState.COLLAPSING || this.state == UIState.EXPANDED) {
                // Collapsing: the children fit below, so the index shifts up by childCount. If
                // they span the end, the remainder is kept in pendingIndex.
                if (position + childCount < itemCount) {
                    index = itemCount - childCount;
                } else if (position < itemCount) {
                    index = -1;
                    pendingIndex = itemCount - position;
                } else {
                    index = -3;
                }
            } else if (this.state == UIState.EXPANDING || this.state == UIState.COLLAPSED) {
                // Expanding: positions before itemCount shift down by childCount, and a saved
                // pendingIndex is used once and then cleared.
                if (position < itemCount) {
                    index = itemCount + childCount;
                } else if (pendingIndex != -1) {
                    index = pendingIndex + position;
                    clearPendingIndex();
                } else {
                    index = -3;
                }
            } else {
                index = -3;
            }
        }
        return index;
    }
}
