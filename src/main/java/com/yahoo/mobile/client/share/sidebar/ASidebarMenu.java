/*
 * Holds one sidebar menu as a tree: an optional identity node, a search item created by the
 * constructor, sections kept sorted by position, and a footer. Row methods such as getItemCount,
 * getNode, getItemPosition and getSectionPosition flatten this tree into display rows. They all
 * use the same order: identity first, then search, then each section's rows. A section named or
 * identified as tools is pinned to position 9999, so it sorts after any section with a lower
 * position. saveState and restoreState write and read per-section flags in a Bundle, using keys
 * built from each section's display label and its 1-based position. Restore therefore only matches
 * if the sections and items were rebuilt in the same order.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem.UIState;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Derive from this class in order to draw a menu in the sidebar. Menu node
 * objects are allocated and stored in your ASidebarMenu instance. They are
 * passed back into callback methods to identify for example which menu item was
 * clicked.
 */
public abstract class ASidebarMenu extends SidebarNode {
    /**
     * Sorts sections by ascending position using subtraction. Collections.sort is stable, so
     * sections with equal positions keep their insertion order.
     */
    private static final Comparator<SidebarMenuSection> sectionOrder = new Comparator<SidebarMenuSection>() {
        @Override
        public int compare(SidebarMenuSection s1, SidebarMenuSection s2) {
            return s1.position - s2.position;
        }
    };

    /** Construct new menu object. */
    public ASidebarMenu() {
        // The search item is the only child made here; later code still checks it for null because
        // the field is public and can be cleared.
        this.searchItem = new SidebarMenuItem(this);
        searchItem.itemId = R.id.sidebar_search;
        searchItem.clickable = false;
        searchItem.badgeRes = R.styleable.SidebarTheme_sidebarSearchIcon;
        searchItem.clickable = false;
        searchItem.setMenu(this);
        searchItem.trackingName = "search";
    }

    /** Sections of this menu, kept sorted by position. */
    public final List<SidebarMenuSection> sections = new ArrayList<SidebarMenuSection>();

    /** Added as the last child of the menu. */
    public SidebarFooter footer = new SidebarFooter(this);

    /** Whether the apps sections are filled from the app directory. */
    public boolean appsEnabled = true;

    public boolean visible = true;
    /**
     * When set, the identity takes row 0 and pushes the search item and every section down by one
     * row.
     */
    protected SidebarIdentity identity = null;
    boolean showing = true;

    /** Search item, shown with the search icon. */
    public SidebarMenuItem searchItem;

    /** Detaches and drops the identity node, if any. */
    public final void clearIdentity() {
        // The identity is unlinked from this parent before the reference is dropped, so it no
        // longer points back at this menu.
        if (identity != null) {
            identity.setParent(null);
            identity = null;
        }
    }

    public final SidebarIdentity getIdentity() {
        return identity;
    }

    @Override
    public final List<? extends SidebarNode> getChildren() {
        // Builds a fresh list on every call. Identity is inserted at 0 after the search item, so
        // the order is identity, search, sections in sorted order, then footer. Null nodes are
        // left out, and changing the returned list does not touch sections.
        final List<SidebarNode> children;
        children = new ArrayList<SidebarNode>(Collections.unmodifiableList(sections));
        if (searchItem != null) {
            children.add(0, searchItem);
        }
        if (identity != null) {
            children.add(0, identity);
        }
        if (footer != null) {
            children.add(footer);
        }

        return children;

    }

    /**
     * Linear scan that returns the first section with a matching id, or null if there is none.
     */
    public final SidebarMenuSection findSection(int sectionId) {
        for (SidebarMenuSection section : sections) {
            if (section.sectionId == sectionId) {
                return section;
            }
        }
        return null;
    }

    /**
     * A null section throws NullPointerException. Duplicates are not checked, so adding the same
     * section twice lists it twice.
     */
    public final void addSection(SidebarMenuSection section) {
        if (section == null) {
            throw new NullPointerException("Null section");
        }
        // The section is added before its position is defaulted, so a position of 0 becomes the
        // new 1-based count. For example, a third section added with position 0 gets position 3.
        sections.add(section);
        section.setParent(this);
        section.setMenu(this);
        if (section.position == 0) {
            section.position = sections.size();
        }

        // A tools section, matched by its id or by a name ending in "tools", gets position 9999
        // whatever position it was given, so it sorts last.
        if ((section.sectionId == R.id.sidebar_section_tools) || (!Util.isEmpty(section.name) && section.name.endsWith("tools"))) {
            section.position = 9999;
        }

        section.setMenu(this);
        // Sorting after every add keeps sections ordered by position, which the row-index methods
        // below depend on.
        Collections.sort(sections, sectionOrder);
    }

    public final SidebarMenuSection removeSection(int sectionId) {
        // Removing through the iterator avoids a ConcurrentModificationException. Only the first
        // section with a matching id is removed and has its parent cleared.
        for (Iterator<SidebarMenuSection> it = sections.iterator(); it.hasNext();) {
            SidebarMenuSection section = it.next();
            if (section.sectionId == sectionId) {
                section.setParent(null);
                it.remove();
                return section;
            }
        }
        return null;
    }

    public final boolean containsItem(int itemId) {
        for (SidebarMenuSection section : sections) {
            if (section.removeItemById(itemId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the tools section, creating it with the enabled default items
     * (settings, help, send feedback, share, rate) if it does not exist yet.
     */
    public final SidebarMenuSection getToolsSection(Context context, boolean[] headerItemHasBeenAdded) {
        // An existing tools section is returned unchanged, so the flags only matter when the
        // section is created. When it is created, the flags array needs at least five entries:
        // indexes 0 to 4 enable settings, help, send feedback, share and rate, in that order.
        SidebarMenuSection toolsSection = findSection(R.id.sidebar_section_tools);
        if (toolsSection == null) {
            toolsSection = new SidebarMenuSection(this);
            toolsSection.title = context.getString(R.string.sidebar_tools);
            toolsSection.sectionId = R.id.sidebar_section_tools;
            toolsSection.position = 9999;

            if (headerItemHasBeenAdded[0]) {
                SidebarMenuItem item = new SidebarMenuItem(toolsSection);
                item.badgeRes = R.styleable.SidebarTheme_sidebarSettingsIcon;
                item.title2 = context.getString(R.string.sidebar_settings);
                item.trackingName = "settings";
                item.itemId = R.id.sidebar_item_settings;
                item.clickable = false;
                toolsSection.addItem(item);
            }
            if (headerItemHasBeenAdded[1]) {
                SidebarMenuItem item = new SidebarMenuItem(toolsSection);
                item.badgeRes = R.styleable.SidebarTheme_sidebarHelpIcon;
                item.title2 = context.getString(R.string.sidebar_help);
                item.trackingName = "help";
                item.itemId = R.id.sidebar_item_help;
                item.clickable = false;
                toolsSection.addItem(item);
            }
            if (headerItemHasBeenAdded[2]) {
                SidebarMenuItem item = new SidebarMenuItem(toolsSection);
                item.badgeRes = R.styleable.SidebarTheme_sidebarSendFeedbackIcon;
                item.title2 = context.getString(R.string.sidebar_send_feedback);
                item.trackingName = "send_feedback";
                item.itemId = R.id.sidebar_item_send_feedback;
                item.clickable = false;
                toolsSection.addItem(item);
            }
            if (headerItemHasBeenAdded[3]) {
                SidebarMenuItem item = new SidebarMenuItem(toolsSection);
                item.badgeRes = R.styleable.SidebarTheme_sidebarShareIcon;
                item.title2 = context.getString(R.string.sidebar_share_this_app);
                item.trackingName = "share_this_app";
                item.itemId = R.id.sidebar_item_share_this_app;
                item.clickable = false;
                toolsSection.addItem(item);
            }
            if (headerItemHasBeenAdded[4]) {
                SidebarMenuItem item = new SidebarMenuItem(toolsSection);
                item.badgeRes = R.styleable.SidebarTheme_sidebarRateIcon;
                item.title2 = context.getString(R.string.sidebar_rate_this_app);
                item.trackingName = "rate_this_app";
                item.itemId = R.id.sidebar_item_rate_this_app;
                item.clickable = false;
                toolsSection.addItem(item);
            }

            addSystemStatusItem(context);

            // The new section is only attached when it has at least one item. Otherwise the caller
            // gets a detached section, and the next call builds a new one.
            if (!Collections.unmodifiableList(toolsSection.items).isEmpty()) {
                addSection(toolsSection);
            }
        }

        return toolsSection;
    }

    /**
     * Adds the system status link to the tools section. Only done when no
     * partner (or the default partner) is configured, the locale is en_US and
     * the application's metadata names a system status application.
     */
    public final void addSystemStatusItem(Context context) {
        String partnerName = context.getString(R.string.SB_PARTNER_NAME);
        // A null, blank or default partner name (compared trimmed and case-insensitively) falls
        // through. Any other name ends the method without adding a row.
        if (partnerName != null && !"".equals(partnerName.trim()) && !"yahoo".equalsIgnoreCase(partnerName.trim())) {
            // For any partners, do not show the system status row
            return;
        }

        Locale locale = context.getResources().getConfiguration().locale;
        // The locale's string form must equal "en_US" exactly. For example, "en_GB" or plain "en"
        // both return without adding a row.
        if (!"en_US".equals(locale.toString())) {
            new StringBuilder("Do not display the system status row as the locale is not en_US : ").append(locale.toString());
            return;
        }

        // The row can only be added to a tools section that is already attached to this menu.
        SidebarMenuSection toolsSection = findSection(R.id.sidebar_section_tools);
        if (toolsSection == null) {
            return;
        }
        SidebarMenuItem item = new SidebarMenuItem(toolsSection);
        item.itemId = R.id.sidebar_item_system_status;
        item.badgeRes = R.styleable.SidebarTheme_sidebarSystemStatusIcon;
        item.title2 = context.getResources().getString(R.string.sidebar_system_status);
        item.trackingName = "system_status";
        String systemStatusApplication = null;
        try {
            // Reads the "system_status_application" key from the manifest's application meta-data.
            // A missing package or absent meta-data leaves the value null, and then no row is
            // added.
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                systemStatusApplication = meta.getString("system_status_application");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (systemStatusApplication != null) {
            // The URL string resource and the meta-data value are joined directly, with no
            // separator.
            item.extraText = context.getResources().getString(R.string.sidebar_system_status_url) + systemStatusApplication;
            item.clickable = false;
            toolsSection.addItem(item);
        }
    }

    /**
     * @return the number of items displayed (including identity and search
     *         items).
     */
    public final int getItemCount() {
        // Counts rows in the same order getNode walks them: identity and search take one row each,
        // and each section adds its getRowCount.
        int count = 0;
        if (identity != null) {
            count++;
        }
        if (searchItem != null) {
            count++;
        }
        for (SidebarMenuSection section : sections) {
            count += section.getRowCount();
        }
        return count;
    }

    /**
     * @return the node object shown at the given item index in the menu;
     *         throws a RuntimeException if there is none.
     */
    public final SidebarNode getNode(int index) {
        // Resolves a flat row index. For example, with both identity and search present, index 0
        // is identity, 1 is search, and sections start at 2. With only search present, index 0 is
        // search.
        SidebarNode item = null;
        // check identity/search slots
        if (index == 0) {
            if (identity != null) {
                return identity;
            } else if (searchItem != null) {
                return searchItem;
            }
        } else if (index == 1 && identity != null && searchItem != null) {
            return searchItem;
        }

        // check sections
        int id = (identity != null) ? 1 : 0;
        // beginId is the flat index of the current section's first row. With identity and search
        // present, the first section begins at 2; if it has 4 rows, the next section begins at 6.
        int beginId = (searchItem != null) ? (id + 1) : id;

        for (SidebarMenuSection section : sections) {
            int sectionSize = section.getRowCount();

            // is the index within this section?
            if ((beginId + sectionSize) > index) {
                int itemId = index - beginId;
                // Row 0 of a titled section is its header. The section title is copied onto the
                // header node before it is returned.
                if (section.hasTitle() && itemId == 0) {
                    section.header.title = section.title;
                    return section.header;
                }

                // skip section header
                if (section.hasTitle()) {
                    itemId--;
                }

                // only check child items if section is expanded
                if (section.collapsed) {
                    throw new RuntimeException("failed to find item " + itemId);
                }

                int subStart = 0; // # of displayable items before this one
                int itemIndex = 0;
                // subStart is the number of visible rows taken by earlier top-level items. Each
                // item spans its countVisible rows, which include its expanded subtree.
                for (SidebarMenuItem sub : section.items) {
                    int nodes = sub.countVisible();
                    if ((subStart + nodes) > itemId) { // are we in this subtree?
                        int subItem = (itemId - subStart); // 0-based index in subtree

                        // find the specific item we want by walking the subtree
                        SidebarMenuItem subItem2 = sub;
                        item = sub;
                        walk:
                        while (subItem != 0) {
                            int subOffset = 1; // the subtree root itself
                            for (SidebarMenuItem subsub : subItem2.children) {
                                subItem2 = subsub;
                                item = subsub;
                                int subNodes = subsub.countVisible();

                                // check subtree for target item
                                if ((subOffset + subNodes) > subItem) {
                                    subItem -= subOffset;
                                    continue walk;
                                }

                                subOffset += subNodes;
                            }

                            throw new RuntimeException("failed to find item " + subItem);
                        }

                        return item;
                    } else {
                        subStart += nodes;
                    }

                    itemIndex++;
                    // Does the show more/less row follow this item?
                    if (!section.showAtEnd && itemIndex == section.showStartIndex) {
                        section.updateShowItem();
                        // A COLLAPSING transition is left untouched; otherwise the row is reset to
                        // show-more and marked COLLAPSED.
                        if (section.showItem.state != UIState.COLLAPSING) {
                            section.showItem.resetToShowMore();
                            section.showItem.state = UIState.COLLAPSED;
                        }
                        return section.showItem;
                    } else if (section.showAtEnd && itemIndex == section.items.size()) {
                        section.updateShowItem();
                        // An EXPANDING transition is left untouched; otherwise the row becomes
                        // show-less and is marked EXPANDED.
                        if (section.showItem.state != UIState.EXPANDING) {
                            section.showItem.itemId = R.id.sidebar_item_show_less;
                            section.showItem.trackingName = "show_less";
                            section.showItem.state = UIState.EXPANDED;
                        }
                        return section.showItem;
                    }
                }

                throw new RuntimeException("failed to find item " + itemId);
            }

            // move scan onto next section
            beginId += sectionSize;
        }

        throw new RuntimeException("Failed to find item " + index);
    }

    /**
     * @return the index of the given section, counting the identity and search
     *         items before the sections, or -1 if not found.
     */
    public final int indexOfSection(SidebarMenuSection section) {
        // Counts one slot per section, not rows, after the identity and search slots. For example,
        // with both present, the third section is at 4.
        int sectionIndex = 0;
        if (section == null) {
            return -1;
        }

        if (identity != null) {
            sectionIndex++;
        }

        if (searchItem != null) {
            sectionIndex++;
        }

        for (SidebarMenuSection s : sections) {
            if (s == section) {
                return sectionIndex;
            }
            sectionIndex++;
        }

        return -1;
    }

    public final int getSearchItemIndex() {
        if (searchItem != null) {
            // The search row is 0, or 1 when the identity takes row 0.
            return identity != null ? 1 : 0;
        }
        return -1;
    }

    /**
     * @return always -3.
     */
    @Override
    public final int mapIndex(int in, int out) {
        return -3;
    }

    /**
     * @return the number of rows of the sections before the given section, or
     *         -1 if not found
     */
    public final int getSectionPosition(SidebarMenuSection section) {
        // Sums the rows of earlier sections, without the identity or search rows. For example,
        // earlier sections of 3 and 5 rows give 8.
        int sectionIndex = 0;
        for (SidebarMenuSection s : sections) {
            if (s == section) {
                return sectionIndex;
            }
            sectionIndex += s.getRowCount();
        }

        return -1;
    }

    final int indexOfItem(SidebarMenuItem item) {
        if (item == searchItem) {
            return 0;
        }

        for (SidebarMenuSection section : sections) {
            int index = section.rowOf(item, false);
            if (index >= 0) {
                return index;
            }
        }
        return -1;
    }

    /**
     * @return Relative index of a given menu item, or -1 if not found.
     */
    public final int getItemPosition(int id) {
        int itemIndex = 0;
        // Identity and search are checked first, in row order. A null entry takes no row, so with
        // no identity the search item is at 0.
        SidebarMenuItem[] items = { identity, searchItem };

        for (SidebarMenuItem item : items) {
            if (item != null) {
                if (item.itemId == id) {
                    return itemIndex;
                }
                itemIndex++;
            }
        }

        for (SidebarMenuSection section : sections) {
            // indexOfId is the offset inside the section; it is added to the rows already counted
            // before it.
            int index = section.indexOfId(id);
            if (index >= 0) {
                return itemIndex + index;
            }
            itemIndex += section.getRowCount();
        }
        return -1;
    }

    /**
     * Keys are built from the section's display label, taken from its 1-based position. A badge is
     * saved per item id only for top-level items with a non-empty subtitle and a non-zero id.
     * Expanded flags are keyed by the item's 1-based position within its section.
     */
    final void saveState(Bundle state) {
        if (identity != null) {
            state.putBoolean("hasIdentity", true);
            identity.saveToBundle(state);
        } else {
            state.putBoolean("hasIdentity", false);
        }

        if (!Util.isEmptyList(sections)) {
            int sectionIndex = 1;
            for (SidebarMenuSection section : sections) {
                String label = section.getDisplayLabel(sectionIndex++);
                if (section.collapsible && section.collapsed) {
                    state.putBoolean("sec_" + label + "_collapsed", true);
                }
                if (!Util.isEmptyList(section.items)) {
                    int itemIndex = 1;
                    for (SidebarMenuItem item : section.items) {
                        if (!Util.isEmpty(item.subtitle) && item.itemId != 0) {
                            state.putCharSequence("badge_" + item.itemId, item.subtitle);
                        }

                        if (item.expandable && item.state == UIState.EXPANDED) {
                            state.putBoolean("sec_" + label + "_item_" + (itemIndex), true);
                        }
                        itemIndex++;
                    }
                }

                // A negative showStartIndex saves no show-row state. showingFull is only written
                // when it is true.
                if (section.showStartIndex >= 0) {
                    state.putInt("sec_" + label + "_minShowing", section.showStartIndex);
                    if (section.showAtEnd) {
                        state.putBoolean("sec_" + label + "_showingFull", section.showAtEnd);
                    }
                }
            }
        }
    }

    /**
     * Runs against a menu rebuilt in the same section and item order as when it was saved, with
     * the identity already set if "hasIdentity" was saved. Saved flags only switch things on;
     * sections without keys keep their current values.
     */
    final void restoreState(Bundle state) {
        if (state.getBoolean("hasIdentity")) {
            identity.restoreFromBundle(state);
        } else {
            identity = null;
        }

        if (!Util.isEmptyList(sections)) {
            int sectionIndex = 1;
            for (SidebarMenuSection section : sections) {
                String label = section.getDisplayLabel(sectionIndex++);
                if (state.containsKey("sec_" + label + "_collapsed")) {
                    // If the collapsed key is present, the section is forced to be both
                    // collapsible and collapsed.
                    section.collapsed = section.collapsible = true;
                }

                if (!Util.isEmptyList(section.items)) {
                    int itemIndex = 1;
                    for (SidebarMenuItem item : section.items) {
                        if (item.itemId != 0 && state.containsKey("badge_" + item.itemId)) {
                            item.subtitle = state.getString("badge_" + item.itemId);
                        }

                        if (state.containsKey("sec_" + label + "_item_" + (itemIndex))) {
                            item.expandable = true;
                            item.state = UIState.EXPANDED;
                        }
                        itemIndex++;
                    }
                }

                if (state.containsKey("sec_" + label + "_minShowing")) {
                    section.showStartIndex = state.getInt("sec_" + label + "_minShowing");
                    // When the showingFull key is absent, showAtEnd keeps its current value.
                    if (state.containsKey("sec_" + label + "_showingFull")) {
                        section.showAtEnd = state.getBoolean("sec_" + label + "_showingFull");
                    }
                }

            }
        }
    }
}
