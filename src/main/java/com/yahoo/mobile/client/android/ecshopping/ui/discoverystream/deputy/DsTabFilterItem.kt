/*
 * Holds one tab's name, id and category fields, and builds two fixed tabs whose ids are the
 * strings "-1" and "-2".
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.deputy

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlin.jvm.JvmField

class DsTabFilterItem(
    @JvmField val tabName: String? = null,
    @JvmField val tabId: String? = null,
    @JvmField val categoryIds: String? = null,
    @JvmField val youMayLikeCategoryIds: String? = null,
    @JvmField val youMayLikeCategoryLevel: Int = 0,
){
    companion object {
        fun createHomeTab(tabName: String): DsTabFilterItem {
            // Only the name and id are set, so the category fields stay null and the level stays
            // 0.
            return DsTabFilterItem(tabName = tabName, tabId = "-1")
        }

        fun createAIMagazineTab(): DsTabFilterItem {
            // Unlike the home tab, the name comes from a string resource, not the caller.
            return DsTabFilterItem(tabName = string(R.string.shp_ai_magazine_title), tabId = "-2")
        }
    }
}
