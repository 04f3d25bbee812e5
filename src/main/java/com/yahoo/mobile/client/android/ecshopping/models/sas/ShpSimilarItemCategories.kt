/*
 * Holds category groups that Gson reads from the categoriesForSimilarItems key. Each group pairs a
 * list of category ids with one level.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

class ShpSimilarItemCategories {

    @SerializedName("categoriesForSimilarItems")
    var categories: List<ItemCategory>? = null

    class ItemCategory {
        var catIds: List<Int>? = null
        /**
         * Stays 0 when the JSON has no level.
         */
        var catLevel: Int = 0
    }
}
