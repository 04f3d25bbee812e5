package com.yahoo.mobile.client.share.sidebar.util;

import com.yahoo.mobile.client.share.sidebar.adapter.IdentityHolder;

/**
 * Told when an identity is picked in the sidebar's identity popup.
 */
public interface AccountItemListener {

    void onAccountSelected(IdentityHolder holder);
}
