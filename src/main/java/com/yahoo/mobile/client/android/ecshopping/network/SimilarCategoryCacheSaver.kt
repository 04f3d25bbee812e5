/*
 * Serializes an item category with Gson and stores the resulting string in preferences as the
 * similar-product category cache.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.google.gson.Gson
import com.yahoo.mobile.client.android.ecshopping.models.sas.SimilarItemCategories
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils

/**
 * Save [SimilarItemCategories.ItemCategory] as JSON to cache
 */
private val SimilarCategoryCacheSaver = fun (itemCategory: SimilarItemCategories.ItemCategory?) {
    // Gson turns a null category into the JSON text null, and that text is what gets cached.
    val json = Gson().toJson(itemCategory)
    PreferenceUtils.setSimilarProductAllowedCategoriesCacheString(json)
}
