package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Ad flags of a listing item: a paid (top) placement, highlighted display, a dynamic ad inserted
 * into the list, an ad shown for a rebate-budget account, or a shopping product ad.
 */
@Parcelize
data class MNCAd(
    val isAD: Boolean = false,
    val isTopAD: Boolean = false,
    val isHighlight: Boolean = false,
    val isDynamicAD: Boolean = false,
    val forRBAccount: Boolean = false,
    val isShoppingAd: Boolean = false,
) : Parcelable {

    class Builder {
        private var isAD = false
        private var isTopAD = false
        private var isHighlight = false
        private var isDynamicAD = false
        private var forRBAccount = false

        fun setIsAd(isAd: Boolean) = apply { isAD = isAd }

        fun setIsTopAd(isTopAd: Boolean) = apply { isTopAD = isTopAd }

        fun setIsHighlight(isHighlight: Boolean) = apply { this.isHighlight = isHighlight }

        fun setIsDynamicAD(isDynamicAD: Boolean) = apply { this.isDynamicAD = isDynamicAD }

        fun setForRBAccount(forRBAccount: Boolean) = apply { this.forRBAccount = forRBAccount }

        fun build() = MNCAd(isAD, isTopAD, isHighlight, isDynamicAD, forRBAccount)
    }
}
