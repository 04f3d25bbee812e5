/*
 * Opens the footer menu dialog when its view is tapped. The first tap builds the item list on the
 * manager, with terms and privacy first and the footer's own popup items after them, and later
 * taps reuse that list. The dialog is also created once, cached on the manager and shown again on
 * each tap, and its row and cancel handlers read the same manager state.
 */
package com.yahoo.mobile.client.share.sidebar.footer;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.yahoo.mobile.client.share.sidebar.FooterPopupMenuItem;
import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarFooter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowFooterMenuClickListener implements View.OnClickListener {
    final FooterManager manager;

    public ShowFooterMenuClickListener(FooterManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        // The list is built only once, so changes to the footer's popup items after the first tap
        // do not show up in the menu.
        if (this.manager.menuItems == null) {
            final List<FooterPopupMenuItem> menuItems = new ArrayList();
            SidebarFooter sidebarFooter = this.manager.sidebarMenu.footer;

            FooterPopupMenuItem item;

            item = new FooterPopupMenuItem();
            item.id = R.id.sidebar_terms;
            item.title = this.manager.context.getString(R.string.sidebar_terms);
            menuItems.add(item);

            item = new FooterPopupMenuItem();
            item.id = R.id.sidebar_privacy;
            item.title = this.manager.context.getString(R.string.sidebar_privacy);
            menuItems.add(item);

            // Without a footer, the menu holds only the two fixed entries.
            if (sidebarFooter != null) {
                menuItems.addAll(Collections.unmodifiableList(sidebarFooter.popupMenuItems));
            }
            this.manager.menuItems = menuItems;
        }
        
        // Titles are gathered on every tap, but they reach the builder only when the dialog is
        // first created, so a cached dialog keeps the titles from its first build.
        String[] titles = new String[this.manager.menuItems.size()];
        for (int i = 0; i < this.manager.menuItems.size(); i++) {
            titles[i] = this.manager.menuItems.get(i).title;
        }
        if (this.manager.dialog == null) {
            Context context = this.manager.context;
            // Below API level 14 the dialog is built on the unwrapped base context
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (context instanceof ContextThemeWrapper) {
                    context = ((ContextThemeWrapper) ContextThemeWrapper.class.cast(context)).getBaseContext();
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Row taps are resolved by index into manager.menuItems, so titles must stay in the
            // same order as that list.
            builder.setItems(titles, new FooterMenuItemClickListener(this.manager));
            builder.setNegativeButton(17039360, new FooterMenuCancelClickListener(this.manager));
            this.manager.dialog = builder.create();
        }
        this.manager.dialog.show();
    }
}
