/*
 * Callback for seller page emissions that reloads the booth main page adapter.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoBoothMainPageAdapter

/**
 * See [StoBoothMainPageFragment.onViewCreated].
 */
private class ItemAdapterRefresher(
    private val itemAdapter: StoBoothMainPageAdapter
) : (StoStoreSellerPage?) -> Unit {

    /**
     * The page argument is ignored, so any emission, including null, triggers a full adapter
     * refresh.
     */
    override fun invoke(page: StoStoreSellerPage?) {
        itemAdapter.refresh()
    }
}
