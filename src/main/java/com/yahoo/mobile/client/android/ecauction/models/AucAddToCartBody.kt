/*
 * Add-to-cart request body: cart type, quantity and mid are required, and every other field
 * defaults to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import proguard.annotation.Keep

/**
 * This Keep stops ProGuard from removing or renaming the class and its members.
 */
@Keep
class AucAddToCartBody constructor(
        val cartType: AucAddToCartType,
        val quantity: Int,
        val mid: String,
        val productId: String? = null,
        val modelId: String? = null,
        val coServerName: String? = null,
        val coServerName2: String? = null,
        val actAd: String? = null,
        val actSearch: String? = null,
        val streamingListingUuid: String? = null,
        val streamingRoomId: String? = null
)
