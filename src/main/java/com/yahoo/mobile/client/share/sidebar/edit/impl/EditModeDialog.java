package com.yahoo.mobile.client.share.sidebar.edit.impl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.adapter.MenuItemViewHolder;
import com.yahoo.mobile.client.share.sidebar.adapter.SidebarEditModeAdapter;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeConfig;
import com.yahoo.mobile.client.share.sidebar.processor.ViewTraversal;
import com.yahoo.mobile.client.share.sidebar.processor.ViewVisitor;
import com.yahoo.mobile.client.share.sidebar.util.ListViewSelectionHelper;
import com.yahoo.mobile.client.share.sidebar.util.SidebarStyleable;

import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

/**
 * Edit-mode window for a single menu section. It lists the section's items, offers add, remove and
 * move through the options and context menus, supports drag and drop, and reports every change to
 * its Listener.
 */
public class EditModeDialog extends Dialog implements DragSortListView.DropListener {

    public EditModeDialog(Context context, SidebarMenuSection section, Listener listener) {
        // The dialog theme comes from the sidebarEditModeTheme attribute of the context's theme.
        super(context, SidebarStyleable.getResourceIdAttr(context,
                R.styleable.SidebarTheme_sidebarEditModeTheme));
        this.section = section;
        this.listener = listener;
    }

    /** Adapter for list view */
    SidebarEditModeAdapter adapter;

    /** Menu section reference */
    SidebarMenuSection section;

    ListView listView;

    private final Listener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sidebar_edit_mode);
        listView = (ListView) findViewById(R.id.edit_list);
        if (isSdkHoneycombOrLater()) {
            View homeButtonView = findViewById(android.R.id.home);
            Drawable upIndicator = SidebarStyleable.getDrawableAttr(
                    getContext(), R.styleable.SidebarTheme_sidebarEditModeUpIndicator);
            View upWidget = null;
            ViewGroup titleContainer;
            ViewGroup actionBar;
            ViewParent actionBarParent;
            ViewParent tempParent;
            if (homeButtonView != null) {
                tempParent = homeButtonView.getParent();
            } else {
                tempParent = null;
            }
            if (tempParent instanceof ViewGroup) {
                actionBar = ViewGroup.class.cast(tempParent);
                // The home view is only treated as having an up widget when it is the second child
                // of its parent. In any other layout the up widget stays null and no custom
                // indicator is set.
                if (homeButtonView == actionBar.getChildAt(1)) {
                    // The up widget is expected just before the home view
                    upWidget = actionBar.getChildAt(0);
                }
            } else {
                actionBar = null;
            }

            final View.OnClickListener dismissListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            };

            // Set the up indicator to have a listener so it can dismiss this dialog
            if (upWidget instanceof ImageView && upIndicator != null) {
                ImageView.class.cast(upWidget).setImageDrawable(upIndicator);
                upWidget.setVisibility(View.VISIBLE);
                upWidget.setOnClickListener(dismissListener);
            }

            // The home icon is hidden and the bar narrowed to the indicator's width only when a
            // replacement up indicator exists. This keeps the bar from ending up empty.
            if (homeButtonView != null && actionBar != null && upIndicator != null) {
                // Hide the default icon
                homeButtonView.setVisibility(View.GONE);
                // Set to the width of the back/up arrow
                actionBar.getLayoutParams().width = upIndicator.getIntrinsicWidth();
            }

            // The title container is the action bar's parent. It and every TextView inside it get
            // the dismiss listener, so tapping anywhere on the title closes the dialog.
            if (actionBar != null) {
                actionBarParent = actionBar.getParent();
                if (actionBarParent instanceof ViewGroup) {
                    titleContainer = ViewGroup.class.cast(actionBarParent);

                    // Set clickable area to go back
                    titleContainer.setOnClickListener(dismissListener);

                    // Make the title text views dismiss the dialog as well
                    new ViewTraversal(titleContainer).traverse(new ViewVisitor() {
                        @Override
                        public final void visit(View view) {
                            if (view instanceof TextView) {
                                view.setOnClickListener(dismissListener);
                            }
                        }
                    });
                }
            }
        }

        populateList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        EditModeConfig modeConfig = section.getEditConfig();
        // The options menu only gets the add action when the section is enabled and addable and
        // the add action is not placed as a list header.
        if (modeConfig == null || !modeConfig.enabled || !modeConfig.addable ||
                modeConfig.addInOptionsMenu) {
            // No use for options menu, return standard implementation
            return super.onCreateOptionsMenu(menu);
        }

        // Configure options menu
        getOwnerActivity().getMenuInflater().inflate(R.menu.edit_mode_actions, menu);
        MenuItem addItem = menu.findItem(R.id.editModeAddItem);
        if (modeConfig.addItemIcon != -1) {
            addItem.setIcon(modeConfig.addItemIcon);
        }
        addItem.setTitle(getAddItemLabel());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (section == null ||
                section.getEditConfig() == null || !section.getEditConfig().enabled) {
            // Edit mode is not enabled for this section
            return;
        }

        // The position is header-adjusted. Negative means a header row, such as the add item or
        // the section title, was long-pressed, and no context menu is built.
        int position = getContextMenuPosition(menuInfo);
        if (position >= 0) {
            // The item is looked up with the raw adapter position, which includes headers, while
            // position is header-adjusted. The two must stay consistent.
            SidebarMenuItem selectedItem = getMenuItemForContext(menuInfo);
            EditModeConfig itemModeConfig = selectedItem.getEditConfig();

            boolean removable = itemModeConfig != null && itemModeConfig.removable;
            // Moving needs at least two items in the section.
            boolean movable = itemModeConfig != null && itemModeConfig.movable &&
                    Collections.unmodifiableList(section.items).size() > 1;
            if (!removable && !movable) {
                // Nothing to do if both options are not available
                return;
            }

            // Configure context menu
            getOwnerActivity().getMenuInflater().inflate(R.menu.edit_mode_contextual, menu);
            MenuItem removeItem = menu.findItem(R.id.editModeRemoveItem);
            removeItem.setVisible(removable);
            if (removeItem.isVisible()) {
                // Update remove title to show some info
                removeItem.setTitle(String.format(
                        Locale.getDefault(),
                        removeItem.getTitle().toString(), selectedItem.title2));
            }
            // Move up is hidden for the first item, and move down for the last, so moveItem never
            // gets a position outside the list.
            menu.findItem(R.id.editModeMoveUp).setVisible(movable && position > 0);
            menu.findItem(R.id.editModeMoveDown)
                    .setVisible(movable &&
                            position < Collections.unmodifiableList(section.items).size() - 1);
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Route options and context menu selections to their handlers
        switch (featureId) {
            case Window.FEATURE_OPTIONS_PANEL:
                return onOptionsItemSelected(item);

            case Window.FEATURE_CONTEXT_MENU:
                return onContextItemSelected(item);
        }

        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.editModeAddItem) {
            performAddItem();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.editModeRemoveItem && listView.getAdapter() != null) {
            SidebarMenuItem selectedItem = getMenuItemForContext(item.getMenuInfo());

            // Look for the parent of the selected item and remove its reference
            boolean itemRemoved = false;
            // Only the first match is removed. That is either the item itself at the top level, or
            // a nested child found by its itemId.
            for(Iterator<SidebarMenuItem> iterator = section.items.iterator(); iterator.hasNext(); ) {
                SidebarMenuItem menuItem = iterator.next();

                // A selected item can be within the top level of this section's item list
                // or selected can be nested as a subchild of another item in this section list.
                // First, find at the top level...
                if (selectedItem == menuItem) {
                    // Found at top level
                    itemRemoved = true;
                    iterator.remove();
                    break;

                } else if (menuItem.removeItemById(selectedItem.itemId)) {
                    // Found nested in menuItem
                    itemRemoved = true;
                    break;

                }
            }

            if (itemRemoved && adapter != null) {
                // Force update the view to show that parent (or nested item) was removed
                ListViewSelectionHelper.clearSelection(listView);
                adapter.notifyDataSetChanged();

                if (listener != null) {
                    listener.onItemRemoved(selectedItem);
                }
            }

            return true;

        } else if (item.getItemId() == R.id.editModeMoveUp && listView.getAdapter() != null) {
            SidebarMenuItem selectedItem = getMenuItemForContext(item.getMenuInfo());
            moveItem(selectedItem, getContextMenuPosition(item.getMenuInfo()), true);
            return true;

        } else if (item.getItemId() == R.id.editModeMoveDown && listView.getAdapter() != null) {
            SidebarMenuItem selectedItem = getMenuItemForContext(item.getMenuInfo());
            moveItem(selectedItem, getContextMenuPosition(item.getMenuInfo()), false);
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public final void drop(int from, int to) {
        if (section == null || adapter == null) {
            return;
        }

        SidebarMenuItem item = adapter.getItemAt(from);
        // The listener is told about the move only when the section accepted it. The item is
        // captured before the move so its identity is kept.
        if (section.moveItem(from, to)) {
            ListViewSelectionHelper.clearSelection(listView);
            adapter.notifyDataSetChanged();

            if (listener != null) {
                listener.onItemMoved(item, from, to);
            }
        }
    }

    /**
     * Populates this dialog's list with the section items
     */
    final void populateList() {
        if (section == null) {
            // Cannot populate the list without the section reference
            return;
        }

        EditModeConfig modeConfig = section.getEditConfig();
        if (modeConfig == null || !modeConfig.enabled) {
            // Edit mode not supported just return
            return;
        }

        String title = modeConfig.title;
        // A configured title is used as a format pattern, with the section title as its argument.
        // Without a config title, the section title is used as is.
        if (title == null) {
            title = section.title;
        } else {
            // Only format when there is a section title to insert
            if (section.title != null) {
                title = String.format(Locale.getDefault(), title, section.title);
            }
        }
        getWindow().setTitle(title);

        // Add a header view providing the action for adding an item to the section
        boolean addAsHeaderView =
                modeConfig != null && modeConfig.addable &&
                        (modeConfig.addInOptionsMenu || !isSdkHoneycombOrLater());
        if (addAsHeaderView) {
            View addItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.sidebar_menu_item, listView, false);
            MenuItemViewHolder itemViewHolder = MenuItemViewHolder.from(addItemView);
            itemViewHolder.title.setText(getAddItemLabel());

            if (modeConfig.addItemIcon != -1) {
                itemViewHolder.icon.setImageResource(modeConfig.addItemIcon);
            }

            addItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAddItem();
                }
            });

            listView.addHeaderView(addItemView);
        }

        // The section header also serves as a format pattern, but it is formatted without an
        // explicit locale, unlike the window title.
        if (modeConfig.sectionHeaderTitle != null) {
            final View headerLayout = LayoutInflater.from(getContext()).inflate(
                    R.layout.sidebar_menu_section_header, listView, false);
            TextView sectionTitle = TextView.class.cast(headerLayout.findViewById(R.id.section_title));
            String headerTitle = modeConfig.sectionHeaderTitle;
            if (section.title != null) {
                headerTitle = String.format(headerTitle, section.title);
            }

            sectionTitle.setText(headerTitle);
            listView.addHeaderView(headerLayout);
        }

        // Set the adapter with the current section items to this dialog's listview
        adapter = new SidebarEditModeAdapter(getContext(), getLayoutInflater(), section);
        listView.setAdapter(adapter);

        if (listView instanceof DragSortListView) {
            DragSortListView dragSortListView = DragSortListView.class.cast(listView);
            dragSortListView.setDropListener(this);
        }

        this.registerForContextMenu(listView);
    }

    /**
     * Launches the add item flow
     */
    protected final void performAddItem() {
        ListViewSelectionHelper.clearSelection(listView);
        if (listener != null) {
            listener.onAddItemClicked();
        }
    }

    /**
     * Moves a given item in the adapter currently being used by this dialog's listview.
     * It also refreshes the content of the listview based on the new adapter arrangement.
     *
     * @param item Adjusted item
     * @param position Position of the item before adjustment
     * @param up Indicates if the item moves up
     */
    private void moveItem(SidebarMenuItem item, int position, boolean up) {
        if (adapter != null) {
            // The caller hides the move options at the ends of the list, so newPosition stays
            // within range.
            int newPosition = up ? position - 1 : position + 1;

            if (section.moveItem(position, newPosition)) {
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemMoved(item, position, newPosition);
                }
            }
        }
    }

    /**
     * Returns the position of the context menu. The position corresponds to the adapter
     * of the menu items.
     *
     * @param menuInfo Context menu info
     * @return Position of the context menu
     */
    private int getContextMenuPosition(ContextMenu.ContextMenuInfo menuInfo) {
        // Example: with the add header and the section header showing, a raw position of 3 becomes
        // adapter position 1.
        int position = AdapterView.AdapterContextMenuInfo.class.cast(menuInfo).position;

        // Need to adjust the position with the header views
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter instanceof HeaderViewListAdapter) {
            // Adjust with edit mode header views
            position -= HeaderViewListAdapter.class.cast(listAdapter).getHeadersCount();
        }
        return position;
    }

    private String getAddItemLabel() {
        String addItemTitle = getContext().getResources().getString(R.string.sidebar_edit_mode_add_item);
        if (section != null) {
            EditModeConfig modeConfig = section.getEditConfig();
            if (modeConfig != null && modeConfig.addItemTitle != null) {
                addItemTitle = modeConfig.addItemTitle;
            }
        }

        return addItemTitle;
    }

    /**
     * Returns the menu item given the context menu info.
     *
     * @param menuInfo Context menu info
     * @return Menu item associated with the menu info
     */
    private SidebarMenuItem getMenuItemForContext(ContextMenu.ContextMenuInfo menuInfo) {
        int position = AdapterView.AdapterContextMenuInfo.class.cast(menuInfo).position;
        return (SidebarMenuItem) listView.getAdapter().getItem(position);
    }

    /**
     * Returns whether the device runs Honeycomb or later.
     */
    private static boolean isSdkHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    interface Listener {
        /**
         * Indicates that the remove item in the contextual menu is clicked.
         *
         * @param selectedItem The selected item to remove from its family
         */
        void onItemRemoved(final SidebarMenuItem selectedItem);

        /**
         * Indicates that the add item option is clicked.
         */
        void onAddItemClicked();

        void onItemMoved(final SidebarMenuItem selectedItem, int position, int newPosition);
    }
}
