/*
 * Shows the identity list in a popup that drops down below the sidebar menu's identity header. The
 * constructor makes a SidebarIdentityContainer the content view and builds its rows at once.
 * showBelowAnchor then sizes the popup to fill the space between the header and the footer before
 * showing it.
 */
package com.yahoo.mobile.client.share.sidebar.gui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.yahoo.mobile.client.share.sidebar.util.SidebarStyleable;

/**
 * A Popup used to display the main identity action view
 * in its full menu glory.
 */
public class IdentityPopup extends PopupWindow {

    private SidebarIdentityContainer container;
    private final SidebarMenuView menuView;

    public IdentityPopup(SidebarMenuView menuView) {
        super(menuView.getContext());
        this.menuView = menuView;
        setOutsideTouchable(true);
        setFocusable(true);
        this.update();
        // A fully transparent background, so only the container's own rows are drawn.
        this.setBackgroundDrawable(new ColorDrawable(0));
        container = new SidebarIdentityContainer(this.menuView.getContext());
        setContentView(container);
        container.rebuildIdentities();
    }

    public final void showBelowAnchor() {
        // Repeat calls while the popup is already open do nothing.
        if (!isShowing()) {
            View identityHeader = menuView.getIdentityHeader();
            // With no header there is nothing to anchor to, so the popup stays hidden.
            if (identityHeader != null) {
                this.setWidth(menuView.getWidth());
                View footerView = menuView.getFooterManager() != null ? menuView.getFooterManager().footerView : null;
                int footerHeight = footerView != null ? footerView.getHeight() : 0;
                // Fills the menu height left after header and footer, e.g. a 1000 px menu, 120 px
                // header and 80 px footer give 800 px; a missing footer counts as 0.
                this.setHeight(this.menuView.getHeight() - identityHeader.getHeight() - footerHeight);
                this.showAsDropDown(identityHeader);
            }
        }
    }

}
