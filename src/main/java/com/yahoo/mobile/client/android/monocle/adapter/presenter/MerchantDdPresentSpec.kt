/*
 * Holds everything one merchant DD item needs in order to render: the chosen seller, its logo and
 * name, the display texts and the show flags. Every field defaults to null or false.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.view.listener.SrpLazyRequestListener

/**
 * A spec built with only a listener therefore shows none of the optional parts.
 */
data class MerchantDdPresentSpec(
    val merchant: MNCSeller? = null,
    val logoUrl: String? = null,
    val logoBadgeResId: Int? = null,
    val merchantName: String? = null,
    val moreButtonText: String? = null,
    val showMoreButton: Boolean = false,
    val showFlagshipBadge: Boolean = false,
    val showLogoBadge: Boolean = false,
    val showLikeButton: Boolean = false,
    val showRating: Boolean = false,
    val showProductCount: Boolean = false,
    val showPromotion: Boolean = false,
    val ratingScore: String? = null,
    val productCount: String? = null,
    val promotionTitle: String? = null,
    val listener: SrpLazyRequestListener? = null
)
