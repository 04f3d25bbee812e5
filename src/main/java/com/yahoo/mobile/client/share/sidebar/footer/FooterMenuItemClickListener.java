/*
 * Handles a tap on a row of the footer menu dialog: it closes the dialog, looks up the tapped item
 * on the shared manager, and passes it to the manager's listeners, recording an analytics footer
 * tap for the fixed terms and privacy entries.
 */
package com.yahoo.mobile.client.share.sidebar.footer;

import android.content.DialogInterface;

import com.yahoo.mobile.client.share.sidebar.FooterPopupMenuItem;
import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.util.Analytics;

class FooterMenuItemClickListener implements DialogInterface.OnClickListener {
    final FooterManager manager;

    FooterMenuItemClickListener(FooterManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // When no menu item listener is set, the tap only closes the dialog, and even custom items
        // never reach footerClickListener.
        if (this.manager.menuItemClickListener != null) {
            // The row index maps straight into menuItems because the dialog's titles were built
            // from that list in the same order, so which 0 is the terms entry and which 1 is
            // privacy.
            FooterPopupMenuItem menuItem = (FooterPopupMenuItem) this.manager.menuItems.get(which);
            Analytics analytics = Analytics.getInstance();
            if (menuItem.id == R.id.sidebar_terms) {
                this.manager.menuItemClickListener.onMenuClosed();
                analytics.trackFooterTap(Analytics.Dest.TERMS);
            } else if (menuItem.id == R.id.sidebar_privacy) {
                this.manager.menuItemClickListener.onFooterClick();
                analytics.trackFooterTap(Analytics.Dest.PRIVACY);
            } else if (this.manager.footerClickListener != null) {
                this.manager.footerClickListener.onItemClick(menuItem);
            }
        }
    }
}
