/*
 * Pairs an integer main post type with a listing item, compared by value.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem

data class AucMainPostArgumentUiModel(
    val mainPostType: Int,
    val listingItem: AucListingItem,
)
