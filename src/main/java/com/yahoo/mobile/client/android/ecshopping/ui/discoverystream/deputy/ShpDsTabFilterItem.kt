/*
 * Describes one discovery-stream tab as a name, an id and optional category filters, with two
 * factories that build fixed tabs using the hard-coded ids "-2" and "-1".
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.deputy

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpDsTabFilterItem(
    val tabName: String? = null,
    val tabId: String? = null,
    val categoryIds: String? = null,
    val youMayLikeCategoryIds: String? = null,
    val youMayLikeCategoryLevel: Int = 0,
) {
    companion object {
        /**
         * The title comes from a string resource, and the positional arguments fill only tabName
         * and tabId, so the category fields stay null and the level stays 0.
         */
        fun createAIMagazineTab() = ShpDsTabFilterItem(
            string(R.string.shp_ai_magazine_title),
            "-2",
        )

        fun createHomeTab(tabName: String): ShpDsTabFilterItem = ShpDsTabFilterItem(
            tabName = tabName,
            tabId = "-1",
        )
    }
}
