package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.MNCAppProperty

/**
 * Supporting method to return boolean value of isAdultCategory for search page.
 * @param currCategoryId    the current category ID.
 * @param property          the [MNCAppProperty] value.
 */
internal suspend fun deferredIsAdultCategory(currCategoryId: String, property: MNCAppProperty): Boolean {
    val category = MonocleApiClient.getCategory(property, currCategoryId)
    // A category that comes back null is treated as not adult.
    return category?.isAdult ?: false
}
