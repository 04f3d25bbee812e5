/*
 * Chainable builder for ad tracking params. Each method stores one value under a fixed short key
 * through put and returns the same instance. Because no keys are allowed empty here, blank values
 * are skipped.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class ShpAdParams : ShpBaseParams() {

    fun query(keyword: String) = this.apply { put("query", keyword) }

    fun adType(adType: String) = this.apply { put("adType", adType) }

    fun itemId(itemId: String) = this.apply { put("itmId", itemId) }

    fun itemIdList(itemIdList: String) = this.apply { put("itmLst", itemIdList) }

    fun category(category: String) = this.apply { put("cat", category) }

    fun categoryList(categoryList: String) = this.apply { put("catLst", categoryList) }

    /**
     * The Int is stored as its string, so position 3 becomes "3".
     */
    fun position(position: Int) = this.apply { put("_p", position) }

    fun positionList(positionList: String) = this.apply { put("_pLst", positionList) }
}
