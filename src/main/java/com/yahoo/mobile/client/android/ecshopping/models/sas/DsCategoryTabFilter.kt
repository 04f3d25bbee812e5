/*
 * Holds a named list of tab filters; each item pairs a tab name and id with category id strings
 * and a you-may-like category level that defaults to 0.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class DsCategoryTabFilter constructor(
        val dsName: String? = null,
        val tabFilterItems: List<TabFilterItem>? = null
) {

    class TabFilterItem constructor(
            @JvmField val tabName: String? = null,
            @JvmField val tabId: String? = null,
            @JvmField val categoryIds: String? = null,
            @JvmField val youMayLikeCategoryIds: String? = null,
            @JvmField val youMayLikeCategoryLevel: Int = 0
    )
}
