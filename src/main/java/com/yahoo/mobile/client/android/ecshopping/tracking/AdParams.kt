/*
 * Collects ad tracking fields: each setter hands its value to the inherited put under a short key
 * and returns this same object through apply, so calls can be chained.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

class AdParams : ECBaseParams() {

    fun adType(adType: String) = apply {
        put("adType", adType)
    }

    fun category(category: String) = apply {
        put("cat", category)
    }

    /**
     * List values arrive as one prebuilt string; no joining happens here.
     */
    fun categoryList(categoryList: String) = apply {
        put("catLst", categoryList)
    }

    fun itemId(itemId: String) = apply {
        put("itmId", itemId)
    }

    fun itemIdList(itemIdList: String) = apply {
        put("itmLst", itemIdList)
    }

    /**
     * The only setter taking an Int rather than a String.
     */
    fun position(position: Int) = apply {
        put("_p", position)
    }

    fun positionList(positionList: String) = apply {
        put("_pLst", positionList)
    }

    fun query(keyword: String) = apply {
        put("query", keyword)
    }

}
