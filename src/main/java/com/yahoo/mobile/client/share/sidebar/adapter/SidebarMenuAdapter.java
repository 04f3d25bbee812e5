/*
 * Turns an ASidebarMenu's flat list of nodes into rows for an Android list view. getItemViewType
 * gives each position one of seven type codes: 0 and 1 for the identity row (without or with a
 * subtitle), 2 for a section header, 3 for a plain item, 4 for a sub-item, 5 for a custom item and
 * 6 for the search item. getView switches on that code to inflate or reuse a layout and bind the
 * node to it. A layout-id tag on each view decides whether a recycled view fits. A
 * force-no-recycle tag is set once a node's animator takes the view. After any branch binds, the
 * node's post-processor runs and an unattached animator is given the view.
 */
package com.yahoo.mobile.client.share.sidebar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.share.sidebar.ASidebarMenu;
import com.yahoo.mobile.client.share.sidebar.CustomMenuItem;
import com.yahoo.mobile.client.share.sidebar.MenuItemAdapter;
import com.yahoo.mobile.client.share.sidebar.OnMenuItemAccessoryClickListener;
import com.yahoo.mobile.client.share.sidebar.OnSectionEditListener;
import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarIdentity;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSectionHeader;
import com.yahoo.mobile.client.share.sidebar.SidebarNode;
import com.yahoo.mobile.client.share.sidebar.anim.NodeViewAnimator;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeConfig;
import com.yahoo.mobile.client.share.sidebar.processor.NodePostProcessor;
import com.yahoo.mobile.client.share.sidebar.util.SidebarStyleable;
import com.yahoo.mobile.client.share.util.Util;

/**
 * An {@link android.widget.Adapter} for presenting an {@link com.yahoo.mobile.client.share.sidebar.ASidebarMenu}'s
 * menu items in a {@link android.view.View}.
 *
 */
public class SidebarMenuAdapter extends BaseAdapter {

    /**
     * Custom row adapters keyed by item ID. When this is null or empty, any custom item row throws
     * in getView.
     */
    private final SparseArray<MenuItemAdapter> menuItemAdapters;

    public final Context context;
    public final LayoutInflater layoutInflater;
    final ASidebarMenu menu;
    /**
     * Read each time an item row is bound, so a listener set later only affects rows bound after
     * that.
     */
    public OnMenuItemAccessoryClickListener accessoryClickListener;
    /**
     * Read when an editable section header is built. If it is null then, the edit icon gets no
     * click listener.
     */
    public OnSectionEditListener sectionEditListener;

    /**
     * Construct the SidebarMenuAdapter.
     *
     * @param context The application Context
     * @param layoutInflater The LayoutInflater to <code>inflate</code> views with
     * @param menu The associated ASidebarMenu
     * @param menuItemAdapters The custom view adapters for CustomMenuItems, keyed by item ID
     */
    public SidebarMenuAdapter(
            Context context,
            LayoutInflater layoutInflater,
            ASidebarMenu menu,
            SparseArray<MenuItemAdapter> menuItemAdapters
    ) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.menu = menu;
        this.menuItemAdapters = menuItemAdapters;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view = convertView;

        // The type code picks the branch below. The node is fetched once because the
        // post-processor and animator steps after the switch also use it.
        final int typeInt = getItemViewType(pos);
        final SidebarNode node = getNode(pos);
        final Context context = this.context;

        switch (typeInt) {
            case 1:
                // Inflate the identity tip view.
                if (view == null) {
                    view = layoutInflater.inflate(R.layout.sidebar_identity_two_row, null);
                }

                final TextView tipTextView = (TextView) view.findViewById(R.id.identity_subtitle);
                final SidebarIdentity identity = menu.getIdentity();

                // The subtitle is set only when both the view and the identity exist. bindIdentity
                // still runs either way.
                if (tipTextView != null && identity != null) {
                    tipTextView.setText(identity.subtitle);
                }

                bindIdentity(view);

                break;

            case 0:
                // Inflate the identity view if need be.
                if (view == null) {
                    view = layoutInflater.inflate(R.layout.sidebar_identity_one_row, null);
                }

                bindIdentity(view);
                break;

            // Headers ignore convertView and are always inflated fresh, so no icon, listener or
            // background from an earlier header carries over.
            case 2:

                final SidebarMenuSectionHeader sectionHeader = (SidebarMenuSectionHeader) node;
                final SidebarMenuSection section = ((SidebarMenuSection) ((SidebarMenuSectionHeader) node).parent);

                // A layoutId of -1 means the header uses the default header layout.
                int keyLayoutId = sectionHeader.layoutId;
                if (keyLayoutId == -1) {
                    keyLayoutId = R.layout.sidebar_menu_section_header;
                }

                view = layoutInflater.inflate(keyLayoutId, null);
                view.setTag(R.id.sidebar_tag_layout_id, keyLayoutId);

                // With an empty title, no title text, content description or collapse icon is set.
                if (!Util.isEmpty(sectionHeader.title)) {
                    final TextView titleView = ((TextView) view.findViewById(R.id.section_title));
                    titleView.setText(sectionHeader.title);

                    // For a collapsed section, the collapse icon is shown and the spoken text
                    // offers to expand. For an expanded one, the expand icon is shown and the
                    // spoken text offers to collapse.
                    if (section.collapsible) {
                        final ImageView accessoryIcon = (ImageView) view.findViewById(R.id.accessory_icon);
                        accessoryIcon.setVisibility(View.VISIBLE);

                        if (section.collapsed) {
                            titleView.setContentDescription(
                                    context.getString(R.string.sidebar_accessibility_section_header_expand, sectionHeader.title)
                            );
                            accessoryIcon.setImageDrawable(SidebarStyleable.getDrawableAttr(context, R.styleable.SidebarTheme_sidebarCollapseAccessoryIcon));
                        } else {
                            titleView.setContentDescription(
                                    context.getString(R.string.sidebar_accessibility_section_header_collapse, sectionHeader.title)
                            );
                            accessoryIcon.setImageDrawable(SidebarStyleable.getDrawableAttr(context, R.styleable.SidebarTheme_sidebarExpandAccessoryIcon));
                        }
                    } else {
                        titleView.setContentDescription(
                                context.getString(R.string.sidebar_accessibility_section_header, sectionHeader.title)
                        );
                    }
                }

                final MenuItemViewHolder headerViewHolder = MenuItemViewHolder.from(view);

                // If this section has an edit config
                final EditModeConfig editConfig = sectionHeader.parent.getEditConfig();
                // An enabled edit config wins over collapsing. The holder's accessory icon shows
                // the edit-mode drawable, and a click reports the parent section.
                if (editConfig != null && editConfig.enabled) {
                    headerViewHolder.accessoryIcon.setVisibility(View.VISIBLE);
                    headerViewHolder.accessoryIcon.setImageDrawable(SidebarStyleable.getDrawableAttr(context, R.styleable.SidebarTheme_sidebarEditModeIcon));

                    // Copied to a final local so the click listener keeps the listener that was
                    // set when this row was bound.
                    final OnSectionEditListener lSectionEditListener = sectionEditListener;

                    if (lSectionEditListener != null) {
                        headerViewHolder.accessoryIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lSectionEditListener.onSectionEdit(((SidebarMenuSection) sectionHeader.parent));
                            }
                        });
                    }
                } else if (section.collapsible) {
                    // Do nothing

                } else {
                    // The section is neither editable nor collapsible, so the icon is hidden and
                    // any old click listener is cleared.
                    headerViewHolder.accessoryIcon.setVisibility(View.GONE);
                    headerViewHolder.accessoryIcon.setOnClickListener(null);
                }

                // The separator-free background is only for the first section's header, and only
                // when there is no search item. For example, with sections [A, B] and no search
                // item, A's header gets it and B's keeps its layout background.
                boolean noSeparatorBackground = false;
                if (menu.searchItem == null) {
                    noSeparatorBackground = section != null
                            && !menu.sections.isEmpty()
                            && menu.sections.get(0) == section;
                }

                if (noSeparatorBackground) {
                    view.setBackgroundResource(
                            SidebarStyleable.getResourceIdAttr(context, R.styleable.SidebarTheme_sidebarHeaderBackgroundNoSeparator)
                    );
                }

                break;

            case 5:

                // Custom rows ignore convertView. The adapter registered for the item's ID creates
                // a new view each time.
                final CustomMenuItem customItem = (CustomMenuItem) node;

                if (menuItemAdapters != null
                        && menuItemAdapters.size() > 0) {
                    MenuItemAdapter customViewAdapter =
                            menuItemAdapters.get(customItem.getItemId());

                    // Default case where there's only a single adapter to use.
                    if (customViewAdapter == null && menuItemAdapters.size() == 1) {
                        // If the ID lookup fails and exactly one adapter is registered, the entry
                        // stored under key 0 is tried instead.
                        customViewAdapter = menuItemAdapters.get(0);
                    }

                    if (customViewAdapter != null) {
                        view = customViewAdapter.createView(layoutInflater);
                        break;
                    }
                }

                // Reached when there are no adapters or none was found. A found adapter breaks out
                // above before this line.
                throw new IllegalStateException("No custom section item adapter registered for ID " + customItem.getItemId());

            case 6:
                // The search row uses the standard item layout and reuses convertView without
                // checking its layout tag.
                final SidebarMenuItem searchItem = (SidebarMenuItem) node;

                if (view == null) {
                    view = layoutInflater.inflate(R.layout.sidebar_menu_item, null);
                }

                AdapterHelper.bindView(context, searchItem, view, accessoryClickListener);

                // Fall back to the default search title when none is set
                if (searchItem.title2 == null
                        || searchItem.title2.length() == 0) {
                    // Runs after bindView, so it replaces whatever bindView put in the title when
                    // title2 is null or empty.
                    MenuItemViewHolder.from(view).title.setText(context.getString(R.string.sidebar_search));
                }

                break;

            default:
                // Handles type 3 (plain item) and type 4 (sub-item). The item's position field is
                // used as a layout resource, and -1 picks the default for that type.
                SidebarMenuItem item = (SidebarMenuItem) node;

                // Obtain and set custom layout.
                int layoutId = item.position;
                if (typeInt == 4) {
                    if (layoutId == -1) {
                        layoutId = R.layout.sidebar_expandable_subitem;
                    }

                    // The view is re-inflated when there is none or when its tag names a different
                    // layout. For example, a recycled default sub-item view is replaced if this
                    // item names its own layout.
                    if (view == null
                            || !Integer.valueOf(layoutId).equals(view.getTag(R.id.sidebar_tag_layout_id))) {
                        view = layoutInflater.inflate(layoutId, null);
                        view.setTag(R.id.sidebar_tag_layout_id, layoutId);
                    }

                    AdapterHelper.bindView(context, item, view, accessoryClickListener);
                } else {
                    if (layoutId == -1) {
                        layoutId = R.layout.sidebar_menu_item;
                    }

                    // trigger a rebind if force no recycle is set
                    if (view == null
                            || !Integer.valueOf(layoutId).equals(view.getTag(R.id.sidebar_tag_layout_id))
                            || Boolean.TRUE.equals(view.getTag(R.id.sidebar_tag_force_no_recycle))){
                        // Plain items are also re-inflated when the recycled view is flagged
                        // force-no-recycle. This keeps a view held by an animator from being
                        // rebound for another node.
                        view = layoutInflater.inflate(layoutId, null);
                        view.setTag(R.id.sidebar_tag_layout_id, layoutId);
                    }

                    // Hack in the separator style based on section / position
                    final SidebarMenuSection parentSection = item.getSection();
                    // An item with no section always gets the separator background.
                    boolean useTailStyle = (parentSection == null);

                    if (!useTailStyle) {
                        // This is true for the row that ends an expanded, non-empty section. That
                        // row is the showItem, or else the last item when there is no showItem, or
                        // the last child of the last item when that item has visible children. The
                        // result is inverted below.
                        useTailStyle = item != null
                                && !parentSection.collapsed
                                && !parentSection.items.isEmpty()
                                && (
                                item == parentSection.showItem
                                        || (
                                        parentSection.items.get(parentSection.items.size() - 1) == item
                                                && parentSection.showItem == null
                                )
                                        || (
                                        parentSection.items.get(parentSection.items.size() - 1).getVisibleChildCount() != 0
                                                && parentSection.items.get(parentSection.items.size() - 1).children.get(parentSection.items.get(parentSection.items.size() - 1).children.size() - 1) == item
                                )
                        );

                        // After the inversion, true means "has a separator". The row ending an
                        // expanded section gets no separator. Every other row gets one, including
                        // all rows of a collapsed or empty section.
                        if (!useTailStyle) {
                            useTailStyle = true;
                        } else {
                            useTailStyle = false;
                        }
                    }

                    // Set the non-destructive legacy styling :-(
                    View checkableRow = view.findViewById(R.id.sidebar_checkable_row);
                    if (checkableRow != null) {
                        // Hold onto old padding
                        final int left = checkableRow.getPaddingLeft();
                        final int top = checkableRow.getPaddingTop();
                        final int right = checkableRow.getPaddingRight();
                        final int bottom = checkableRow.getPaddingBottom();

                        // The sidebarItemBackground attribute is used for rows with a separator,
                        // and sidebarItemBackgroundNoSeparator for the rest.
                        checkableRow.setBackgroundResource(
                                SidebarStyleable.getResourceIdAttr(
                                        context,
                                        useTailStyle ?
                                                R.styleable.SidebarTheme_sidebarItemBackground :
                                                R.styleable.SidebarTheme_sidebarItemBackgroundNoSeparator
                                )
                        );

                        // Selectable background resets padding, so recomit it.
                        checkableRow.setPadding(left, top, right, bottom);
                    }

                    // Binding runs after the background is set, so values set by bindView stay on
                    // top of the styling.
                    AdapterHelper.bindView(context, item, view, accessoryClickListener);
                }

                // Only plain and sub-item rows get the item ID as their view ID.
                view.setId(item.itemId);
                break;
        }

        // Runs for every row type after binding, so a post-processor can override anything the
        // branch set.
        final NodePostProcessor nodePostProcessor = node.getPostProcessor();
        if (nodePostProcessor != null) {
            nodePostProcessor.process(view);
        }

        // Forces the view to be attached if it is part of an animation.
        final NodeViewAnimator animator = node.animator;
        // Only the first getView after an animator is set attaches the view. The tag it leaves is
        // never cleared here, so a plain item row keeps being re-inflated on later binds.
        if (animator != null && !animator.isAttached()) {
            // Force the view to not be recycled until the animations are complete.
            view.setTag(R.id.sidebar_tag_force_no_recycle, Boolean.TRUE);
            animator.attachView(view);
        }

        return view;
    }

    /**
     * Does nothing when the menu or identity is null. Otherwise it expects identity_title and
     * identity_icon views in the container.
     */
    private void bindIdentity(View container) {
        if (menu != null) {
            final SidebarIdentity identity = menu.getIdentity();

            if (identity != null) {
                // Set the title.
                final TextView title = ((TextView) container.findViewById(R.id.identity_title));

                title.setContentDescription(identity.signedIn ?
                        context.getString(R.string.sidebar_accessibility_account_menu) :
                        context.getString(R.string.sidebar_accessibility_identity_sign_in)
                );

                final String titleText = identity.title2;
                // An empty title leaves the layout's own text in place.
                if (!Util.isEmpty(titleText)) {
                    title.setText(titleText);
                }

                final ImageView icon = (ImageView) container.findViewById(R.id.identity_icon);
                final Drawable iconDrawable = identity.getIcon();
                // A Drawable is preferred over a resource ID. If there is neither (the resource ID
                // is -1), the layout's image stays. Both content descriptions depend on signedIn.
                if (iconDrawable != null) {
                    icon.setImageDrawable(iconDrawable);
                } else {
                    int iconResId = identity.getIconRes();
                    if (iconResId != -1) {
                        icon.setImageResource(iconResId);
                    }
                }
                icon.setContentDescription(
                        context.getString(
                                identity.signedIn ?
                                        R.string.sidebar_accessibility_identity_picture :
                                        R.string.sidebar_accessibility_identity_picture_signed_out
                        )
                );
            }
        }
    }

    @Override
    public int getCount() {
        // Returns 0 when there is no menu, while getNode throws in that case.
        return menu != null ? menu.getItemCount() : 0;
    }

    public final SidebarNode getNode(int pos) {
        if (menu != null) {
            return menu.getNode(pos);
        } else {
            throw new IllegalStateException("No menu is set");
        }
    }

    @Override
    public Object getItem(int pos) {
        return getNode(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The ID comes from the node's own ID field by kind. Any other node type falls back to its
        // position.
        SidebarNode node = getNode(pos);

        if (node instanceof SidebarMenuItem) {
            return ((SidebarMenuItem) node).itemId;

        } else if (node instanceof CustomMenuItem) {
            return ((CustomMenuItem) node).getItemId();

        } else if (node instanceof SidebarMenuSectionHeader) {
            return ((SidebarMenuSectionHeader) node).id;
        }

        return pos;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only section headers can be disabled. Every other node is always enabled.
        final SidebarNode node = getNode(position);
        return node instanceof SidebarMenuSectionHeader ?
                ((SidebarMenuSectionHeader) node).enabled :
                true;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the codes 0 to 6 that getItemViewType returns.
        return 7;
    }

    @Override
    public int getItemViewType(int pos) {
        int ret;
        // Any node that is not a custom item or a header is cast to SidebarMenuItem.
        final SidebarNode node = menu.getNode(pos);

        if (node instanceof CustomMenuItem) {
            ret = 5;

        } else if (node instanceof SidebarMenuSectionHeader) {
            ret = 2;

        } else {
            SidebarMenuItem item = (SidebarMenuItem) node;

            // Checked before the position rules, so a non-expandable child of an expandable parent
            // is type 4 even at position 0.
            if (item.hasExpandableParent() && !item.expandable) {
                ret = 4;

            } else if (pos == 0 && menu.getIdentity() != null) {

                // A non-empty subtitle picks the two-row identity layout (1). Otherwise the
                // one-row layout is used (0).
                if (!Util.isEmpty(menu.getIdentity().subtitle)) {
                    ret = 1;
                } else {
                    ret = 0;
                }

            } else if (pos == 0 && menu.getIdentity() == null && menu.searchItem != null) {
                ret = 6;

                // Handle the case where the identity and a tip is disabled, but there's a search item
            } else if (pos == 1 && menu.getIdentity() != null && menu.searchItem != null) {
                // For example, with an identity and a search item, position 0 is 0 or 1 and
                // position 1 is 6. With no identity, the search item is at position 0 and gets
                // type 6.
                ret = 6;
            } else {
                ret = 3;
            }
        }
        return ret;
    }
}
