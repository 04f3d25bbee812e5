/*
 * Holds the display values for one related-store item; every field defaults to null or false, so
 * an empty instance carries no store data.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

data class RelatedStoreDdPresentSpec(
        val productImageUrls: List<String>? = null,
        val storeName: String? = null,
        val storeIconUrl: String? = null,
        val showBadge: Boolean = false,
        @DrawableRes val badgeIconResId: Int? = null,
        val productCount: String? = null,
        val merchant: MNCSeller? = null,
        val showRestrictedMask: Boolean = false,
        val showLikeButton: Boolean = false
)
