/*
 * Describes a named set of tabs, each with its own name, id and category id strings, plus a
 * category level that defaults to 0.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpDsCategoryTabFilter(
    val dsName: String? = null,
    val tabFilterItems: List<TabFilterItem>? = null
) {

    class TabFilterItem(
        val tabName: String? = null,
        val tabId: String? = null,
        val categoryIds: String? = null,
        val youMayLikeCategoryIds: String? = null,
        val youMayLikeCategoryLevel: Int = 0
    )
}
