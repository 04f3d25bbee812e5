/*
 * Builds a SidebarMenu from an XML pull parser stream whose root must be a menu tag. parseMenu
 * walks start tags: section and tools tags become sections through parseSection, apps tags update
 * the passed customization, footer tags collect popup items, and other tags are skipped with their
 * children. parseSection counts depth and keeps a stack of open group and expandable items, so
 * each nested item attaches to the innermost open one, while parseItem fills each item from its
 * attributes. Values starting with "@" are resolved to resource ids by name through the context
 * that parseMenu stores in a field, and the stream is closed however parsing ends.
 */
package com.yahoo.mobile.client.share.sidebar.util;

import android.content.Context;

import com.yahoo.mobile.client.share.sidebar.ASidebarMenu;
import com.yahoo.mobile.client.share.sidebar.AppsSectionCustomization;
import com.yahoo.mobile.client.share.sidebar.FooterPopupMenuItem;
import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarFooter;
import com.yahoo.mobile.client.share.sidebar.SidebarMenu;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItemWithCustomAdapter;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.SidebarNode;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the XML file that contains the sidebar menu content.
 *
 */
public class XmlMenuParser {
    /**
     * Null works as the namespace because namespace processing is turned off in parseMenu.
     */
    private static final String NO_NAMESPACE = null;
    /**
     * Set at the start of each parseMenu and read by parseSection, parseItem and the footer
     * branch.
     */
    private Context context = null;

    public final SidebarMenu parseMenu(final XmlPullParser parser, final InputStream stream,
                                 final Context context, final AppsSectionCustomization customization) throws IOException, XmlPullParserException {
        this.context = context;
        try {
            // Namespaces are not processed; attributes are read without a namespace.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(stream, null);
            // nextTag moves to the first start tag, and require then throws unless that tag is
            // menu.
            parser.nextTag();
            final SidebarMenu menu = new SidebarMenu();
            parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "menu");
            // These three flags default to true, and any present value other than a
            // case-insensitive "true" turns them off, so hasSearch="no" also removes the search
            // item.
            if (!getBooleanAttribute(parser, "hasIdentity", true)) {
                menu.clearIdentity();
            }
            if (!getBooleanAttribute(parser, "hasSearch", true)) {
                menu.searchItem = null;
            }
            if (!getBooleanAttribute(parser, "hasApps", true)) {
                menu.visible = false;
            }
            // parseSection and the footer and skip loops return with the parser on the closing tag
            // they handled, so the next event starts at the following sibling; children of an apps
            // tag are not consumed and are visited by this loop as well.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                final String name = parser.getName();
                // Starts by looking for the section tag
                if (name.equals("section")) {
                    final SidebarMenuSection section = parseSection(menu, parser);
                    menu.addSection(section);
                }
                else if (name.equals("apps")) {
                    // A missing attribute keeps the customization's current value, and the
                    // moreSitesEnabled attribute drives defaultAppsShown.
                    customization.moreAppsEnabled = getBooleanAttribute(parser, "moreAppsEnabled", customization.moreAppsEnabled);
                    customization.defaultAppsShown = getBooleanAttribute(parser, "moreSitesEnabled", customization.defaultAppsShown);
                    String value = parser.getAttributeValue(NO_NAMESPACE, "visibility");
                    value = value != null ? value : customization.sectionKey;
                    customization.sectionKey = value;
                }
                else if (name.equals("tools")) {
                    // Tools sections always get the fixed tools id and title, replacing any id or
                    // title parsed from the tag.
                    final SidebarMenuSection section = parseSection(menu, parser);
                    section.sectionId = R.id.sidebar_section_tools;
                    section.title = this.context.getString(R.string.sidebar_tools);
                    menu.addSection(section);
                } else if (name.equals("footer")) {

                    SidebarFooter footer = new SidebarFooter(menu);
                    String logoName = parser.getAttributeValue(NO_NAMESPACE, "logo");
                    // The logo is used only as a resource reference and is stored as the footer's
                    // defaultPosition.
                    if (logoName != null && logoName.startsWith("@")) {
                        footer.defaultPosition = resolveResourceId(logoName, this.context);
                    }

                    // Depth starts at 1 for the footer tag and returns to 0 at its closing tag, so
                    // item tags at any depth inside it are read.
                    int depth = 1;
                    while (depth != 0) {
                        switch (parser.next()) {
                            case XmlPullParser.END_TAG:
                                depth--;
                                break;
                            case XmlPullParser.START_TAG:
                                depth++;
                                if (parser.getName().equals("item")) {
                                    FooterPopupMenuItem p = new FooterPopupMenuItem();

                                    final String idString = parser.getAttributeValue(NO_NAMESPACE, "id");
                                    if (idString != null) {
                                        if (idString.startsWith("@")) {
                                            p.id = XmlMenuParser.resolveResourceId(idString, this.context);
                                        } else {
                                            // A non-numeric id that is not a resource reference
                                            // throws NumberFormatException.
                                            p.id = Integer.valueOf(idString);
                                        }
                                    }

                                    final String input = parser.getAttributeValue(NO_NAMESPACE, "title");
                                    if (input != null && input.startsWith("@")) {
                                        p.title = this.context.getString(XmlMenuParser.resolveResourceId(input, this.context));
                                        // For "@string/help" the title is the resolved string and
                                        // iconUrl becomes "help".
                                        p.iconUrl = XmlMenuParser.stripResourcePrefix(input);
                                    } else {
                                        p.title = input;
                                        p.iconUrl = input;
                                    }

                                    final String urlName = parser.getAttributeValue(NO_NAMESPACE, "url");
                                    if (urlName != null && urlName.startsWith("@")) {
                                        p.subtitle = this.context.getString(XmlMenuParser.resolveResourceId(urlName, this.context));

                                    } else {
                                        p.subtitle = urlName;
                                    }
                                    // An item is kept only when it has a title and either an id
                                    // other than -1 or a url; an item with no title is always
                                    // dropped.
                                    boolean validIdFound = p.title != null && (p.id != -1 || p.subtitle != null);
                                    // Items using the terms or privacy ids are dropped even when
                                    // otherwise valid.
                                    boolean systemItem = p.id == R.id.sidebar_terms || p.id == R.id.sidebar_privacy;
                                    // can't overwrite the terms and privacy item
                                    if (validIdFound && !systemItem) {
                                        footer.popupMenuItems.add(p);
                                    }
                                }
                                break;
                            default:
                        }
                    }
                    menu.footer = footer;
                    menu.footer.setParent(menu);
                } else {
                    // Skip all other tags
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        throw new IllegalStateException();
                    }
                    // Depth counts the skipped tag's nesting so the loop stops at its matching
                    // closing tag.
                    int depth = 1;
                    while (depth != 0) {
                        switch (parser.next()) {
                            case XmlPullParser.END_TAG:
                                depth--;
                                break;
                            case XmlPullParser.START_TAG:
                                depth++;
                                break;
                            default:
                        }
                    }
                }
            }
            return menu;
        } finally {
            stream.close();
        }
    }

    private SidebarMenuSection parseSection(final ASidebarMenu menu, final XmlPullParser parser) throws XmlPullParserException,
            IOException {
        final SidebarMenuSection section = new SidebarMenuSection(menu);

        // Initialize edit, if applicable
        EditModeConfig editConfig = null;
        // Edit settings are created only when at least one of the three edit attributes is
        // present; otherwise the section gets a null config.
        if (parser.getAttributeValue(NO_NAMESPACE, "editDeleteAllowed") != null
                || parser.getAttributeValue(NO_NAMESPACE, "editMoveAllowed") != null
                || parser.getAttributeValue(NO_NAMESPACE, "editAddAllowed") != null) {
            editConfig = new EditModeConfig();
            editConfig.addable = getBooleanAttribute(parser, "editAddAllowed", false);
            // The add button attributes are read only for addable sections.
            if (editConfig.addable) {
                editConfig.addInOptionsMenu = getBooleanAttribute(parser, "editAddButtonAnItem", false);
                String addItemIconName = parser.getAttributeValue(NO_NAMESPACE, "editAddIcon");
                if (addItemIconName != null) {
                    if (addItemIconName.startsWith("@")) {
                        editConfig.addItemIcon = XmlMenuParser.resolveResourceId(addItemIconName, this.context);
                    } else {
                        // A non-reference icon value must be a number or Integer.valueOf throws.
                        editConfig.addItemIcon = Integer.valueOf(addItemIconName);
                    }
                }
                editConfig.addItemTitle = parser.getAttributeValue(NO_NAMESPACE, "editAddItemText");
            }
            editConfig.removable = getBooleanAttribute(parser, "editDeleteAllowed", false);
            editConfig.movable = getBooleanAttribute(parser, "editMoveAllowed", false);
            editConfig.title = parser.getAttributeValue(NO_NAMESPACE, "editTitle");
            editConfig.sectionHeaderTitle = parser.getAttributeValue(NO_NAMESPACE, "editSubtitle");

            // For example, editMoveAllowed="false" alone creates a config that is present but
            // disabled.
            editConfig.enabled = editConfig.addable || editConfig.movable || editConfig.removable;
        }
        section.setEditConfig(editConfig);

        final String idStr = parser.getAttributeValue(NO_NAMESPACE, "id");
        if (idStr != null) {
            if (idStr.startsWith("@")) {
                section.sectionId = XmlMenuParser.resolveResourceId(idStr, this.context);
            } else {
                section.sectionId = Integer.valueOf(idStr);
            }
        }

        section.name = parser.getAttributeValue(NO_NAMESPACE, "title");
        if (section.name != null && section.name.startsWith("@")) {
            final String input = section.name;
            section.title = this.context.getString(XmlMenuParser.resolveResourceId(input, this.context));
            // The displayed title is the resolved string, while name keeps the bare resource name,
            // such as "news" for "@string/news".
            section.name = XmlMenuParser.stripResourcePrefix(input);
        } else {
            section.title = section.name;
        }

        section.collapsible = getBooleanAttribute(parser, "collapsible", false);

        // get the max number of items that should be showing before show more appears
        final String showMoreStartIndexString = parser.getAttributeValue(NO_NAMESPACE, "showMoreLess");
        if (showMoreStartIndexString != null) {
            // A non-numeric showMoreLess value throws NumberFormatException.
            section.setShowStartIndex(Integer.parseInt(showMoreStartIndexString));
        }

        // Read all of the tags within in the section
        final Stack<SidebarNode> nodes = new Stack<SidebarNode>();

        // Depth 1 is the section tag itself, so the loop ends at the section's closing tag with
        // the parser left on it.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    final String name = parser.getName();
                    if (name.equals("item")) {
                        final SidebarNode parent;
                        // An item goes under the innermost open group or expandable, or under the
                        // section when none is open.
                        if (!nodes.isEmpty()) {
                            parent = nodes.peek();
                        } else {
                            parent = section;
                        }

                        final SidebarMenuItem item = parseItem(parent, parser);
                        if (parent == section) {
                            section.addItem(item);
                        } else {
                            if (parent != null) {
                                SidebarMenuItem.class.cast(parent).addChild(item);
                            }
                        }
                    } else if (name.equals("group") || name.equals("expandable")) {
                        final SidebarNode parent;
                        // Depth was already raised for this tag, so 2 means a direct child of the
                        // section.
                        if (depth == 2) {
                            parent = section;
                        } else {
                            parent = nodes.peek();
                        }
                        SidebarMenuItem item = this.parseItem(parent, parser);
                        if (name.equals("expandable")) {
                            item.expandable = true;
                        }
                        if (parent == section) {
                            // Pushing the new group makes it the parent of items until its closing
                            // tag pops it.
                            nodes.push(item);
                            section.addItem(item);
                        } else {
                            if (parent != null) {
                                SidebarMenuItem.class.cast(parent).addChild(item);
                                nodes.push(item);
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    final String label = parser.getName();
                    // Each closing group or expandable tag pops the item pushed for it, restoring
                    // the outer parent.
                    if (label.equals("group") || label.equals("expandable")) {
                        nodes.pop();
                    }
                    break;
                default:
                    break;
            }
        }
        return section;
    }

    private SidebarMenuItem parseItem(final SidebarNode parent, final XmlPullParser parser) {
        final SidebarMenuItem item;
        // Items flagged hasCustomAdapter are created as the custom-adapter subclass; all others as
        // plain items.
        if (getBooleanAttribute(parser, "hasCustomAdapter", false)) {
            item = new SidebarMenuItemWithCustomAdapter(parent);
        } else {
            item = new SidebarMenuItem(parent);
        }

        // Initialize edit, if applicable
        EditModeConfig editConfig = null;
        // Item edit settings cover only delete and move; add settings are read only for sections.
        if (parser.getAttributeValue(NO_NAMESPACE, "editDeleteAllowed") != null
                || parser.getAttributeValue(NO_NAMESPACE, "editMoveAllowed") != null) {
            editConfig = new EditModeConfig();
            editConfig.removable = getBooleanAttribute(parser, "editDeleteAllowed", false);
            editConfig.movable = getBooleanAttribute(parser, "editMoveAllowed", false);
        }
        item.setEditConfig(editConfig);

        final String idStr = parser.getAttributeValue(NO_NAMESPACE, "id");
        if (idStr != null) {
            if (idStr.startsWith("@")) {
                item.itemId = XmlMenuParser.resolveResourceId(idStr, this.context);
            } else {
                item.itemId = Integer.valueOf(idStr);
            }
        }
        final String customLayoutStr = parser.getAttributeValue(NO_NAMESPACE, "customLayout");
        if (customLayoutStr != null) {
            if (customLayoutStr.startsWith("@")) {
                // The customLayout value is stored in the item's position field.
                item.position = XmlMenuParser.resolveResourceId(customLayoutStr, this.context);
            } else {
                item.position = Integer.valueOf(customLayoutStr);
            }
        }
        final String input = parser.getAttributeValue(NO_NAMESPACE, "title");
        // The title attribute must be present, because a null value throws NullPointerException
        // here.
        if (input.startsWith("@")) {
            item.title2 = this.context.getString(XmlMenuParser.resolveResourceId(input, this.context));
            item.trackingName = XmlMenuParser.stripResourcePrefix(input);
        } else {
            item.title2 = input;
            item.trackingName = input;
        }

        String icon = parser.getAttributeValue(NO_NAMESPACE, "icon");
        // Only resource references set an icon; any other icon value is ignored.
        if (icon != null && icon.startsWith("@")) {
            final int iconId = XmlMenuParser.resolveResourceId(icon, this.context);
            item.setIconRes(iconId);
        }
        item.extraText = parser.getAttributeValue(NO_NAMESPACE, "url");
        item.label = parser.getAttributeValue(NO_NAMESPACE, "activity");

        // Both selectable and autoClose default to true when absent.
        item.clickable = getBooleanAttribute(parser, "selectable", true);
        item.visible = getBooleanAttribute(parser, "autoClose", true);
        return item;
    }

    private static int resolveResourceId(final String extracted, final Context context) {
        // For "@+id/foo" this gives "id/foo", split into type "id" and name "foo"; text with no
        // slash makes substring throw.
        final String normalized = extracted.replace("@", "").replace("+", "");
        final String prefix = "/";
        final int index = normalized.indexOf(prefix.charAt(0));
        final String r = normalized.substring(0, index);
        final String key = normalized.substring(index + 1, normalized.length());
        final Integer ret = context.getResources().getIdentifier(key, r, context.getPackageName());
        // getIdentifier returns 0 when no resource matches, which is turned into a
        // RuntimeException naming the reference.
        if (ret == 0) {
            throw new RuntimeException("failed to find id for " + normalized);
        }
        return ret;
    }

    private static String stripResourcePrefix(String resourceName) {
        // "@string/help" becomes "help", while "@drawable/x" becomes "drawable/x" because only the
        // string type prefix is removed.
        if (resourceName.startsWith("@")) {
            resourceName= resourceName.substring(1);
        }
        if (resourceName.startsWith("string/")) {
            resourceName = resourceName.substring(7);
        }
        return resourceName;
    }

    private static boolean getBooleanAttribute(final XmlPullParser parser, final String attribute, final boolean defaultValue) {
        final String value = parser.getAttributeValue(NO_NAMESPACE, attribute);
        // Only a case-insensitive "true" counts as true, any other present value is false, and
        // only a missing attribute yields the default.
        return value != null ? "true".equalsIgnoreCase(value) : defaultValue;
    }
}
