/*
 * Holds one store's data as a Parcelable value whose fields default to null or zero, so partly
 * filled data still builds; the seller-badge properties are recomputed from flags on each read.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UtherStore(
    val storeId: String? = null,
    val propertyCode: String? = null,
    val name: String? = null,
    val productCount: Int = 0,
    val storeURL: String? = null,
    val iconURL: String? = null,
    val rating: String? = null,
    val likeCount: Int = 0,
    val payTypes: List<String>? = null,
    val flags: List<String>? = null
): Parcelable {
    /**
     * A null flags list yields false, and matching is exact and case-sensitive.
     */
    val isFeaturedSeller: Boolean
        get() = flags?.contains("IS_FEATURED_SELLER") ?: false

    val isHotSeller: Boolean
        get() = flags?.contains("IS_HOT_SELLER") ?: false

    val isSuperHotSeller: Boolean
        get() = flags?.contains("IS_SUPER_HOT_SELLER") ?: false
}
