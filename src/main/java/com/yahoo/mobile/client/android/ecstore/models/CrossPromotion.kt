/*
 * Holds one cross promotion's details, with nullable text fields and a participant count of zero
 * when not supplied.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.Expose

data class CrossPromotion(
    @JvmField val promotionId: String? = null,
    @JvmField val title: String? = null,
    @JvmField val startTime: String? = null,
    @JvmField val endTime: String? = null,
    @JvmField val link: String? = null,
    @JvmField val participatedCount: Int = 0,
    @JvmField val promotionActPic: String? = null,
    @JvmField val sampleStoreIds: List<String>? = null
) {
    /**
     * Declared outside the constructor, so it is left out of the data class's equals, hashCode,
     * copy and toString.
     */
    @Expose(serialize = false, deserialize = false)
    @JvmField
    var sampleStoreIconUrls: List<String>? = null
}
