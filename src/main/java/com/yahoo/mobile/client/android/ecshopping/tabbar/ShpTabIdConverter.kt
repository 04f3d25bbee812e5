/*
 * Converts a tab id to its menu item resource id through ShpMainTab.of, and throws
 * IllegalStateException for an unknown id.
 */
package com.yahoo.mobile.client.android.ecshopping.tabbar

import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabIdConverter

class ShpTabIdConverter : TabIdConverter {
    override fun getItemId(tabId: String): Int {
        return ShpMainTab.of(tabId)?.menuItemId
            ?: throw IllegalStateException("Unsupported tabId: $tabId")
    }
}
