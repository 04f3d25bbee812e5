/*
 * Maps a tab id to its menu item id through `StoMainTab.of`. If `of` returns null, it throws
 * `IllegalStateException`.
 */
package com.yahoo.mobile.client.android.ecstore.tabbar

import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabIdConverter

class StoTabIdConverter : TabIdConverter {

    override fun getItemId(tabId: String): Int {
        return StoMainTab.of(tabId)?.menuItemId ?: throw IllegalStateException("Unsupported tabId: $tabId")
    }
}
