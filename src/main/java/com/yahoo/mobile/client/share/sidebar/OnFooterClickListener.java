package com.yahoo.mobile.client.share.sidebar;

/**
 * Told when an app-defined item of the sidebar footer menu is tapped.
 */
public interface OnFooterClickListener {

    void onItemClick(FooterPopupMenuItem item);
}
