package com.yahoo.mobile.client.android.monocle.network

/**
 * Callback of an [MNCCustomCategoryOrderLoader]: the category ids in the seller's order.
 */
interface IMNCCustomCategoryOrderLoadedListener {
    fun onSuccess(categoryIds: List<String>)

    fun onFailure(statusCode: Int, description: String?)
}
