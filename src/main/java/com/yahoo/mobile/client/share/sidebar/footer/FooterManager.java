/*
 * Builds the sidebar list's footer row and keeps the listeners and shared state that its click
 * handling uses. setupAsFooter inflates the footer layout, gives it a ShowFooterMenuClickListener
 * built around this manager, and appends it to the list. setMenuItemClickListener stores the item
 * listener and, when it also implements OnFooterClickListener, exposes it through
 * footerClickListener.
 */
package com.yahoo.mobile.client.share.sidebar.footer;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.ASidebarMenu;
import com.yahoo.mobile.client.share.sidebar.FooterPopupMenuItem;
import com.yahoo.mobile.client.share.sidebar.OnFooterClickListener;
import com.yahoo.mobile.client.share.sidebar.OnMenuItemClickListener;

import java.util.List;

public class FooterManager {

    public final Context context;
    public final ASidebarMenu sidebarMenu;

    public final LayoutInflater layoutInflater;
    public View footerView;
    public OnFooterClickListener footerClickListener;
    /**
     * Package-private, so classes in this package can read these fields directly.
     */
    OnMenuItemClickListener menuItemClickListener;
    List<FooterPopupMenuItem> menuItems;
    public Dialog dialog;

    public FooterManager(Context context, LayoutInflater layoutInflater, ASidebarMenu sidebarMenu) {
        this.context = context;
        this.sidebarMenu = sidebarMenu;
        this.layoutInflater = layoutInflater;
    }

    public final void setMenuItemClickListener(final OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
        // A listener that is not an OnFooterClickListener leaves any earlier footerClickListener
        // in place.
        if (menuItemClickListener instanceof OnFooterClickListener) {
            this.footerClickListener = (OnFooterClickListener)menuItemClickListener;
        }
    }

    /**
     * Adds the footer row to the end of the list; tapping it opens the terms, privacy and extra
     * footer items.
     */
    public final void setupAsFooter(final ListView listView) {
        // Passing the list as parent with false gives the row the list's layout params without
        // attaching it; addFooterView attaches it.
        footerView = layoutInflater.inflate(R.layout.sidebar_footer, listView, false);
        footerView.setOnClickListener(new ShowFooterMenuClickListener(this));
        listView.addFooterView(footerView);
    }
}
