/*
 * Immutable bundle of display values for one promotion card; every field defaults to null or
 * false, so an empty instance styles nothing.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

/**
 * Null colors leave the view's current color as is, but a null title background clears that
 * background when bound.
 */
data class PromotionDdPresentSpec(
        val images: List<MNCImageDimensions>? = null,
        val title: String? = null,
        val titleColor: Int? = null,
        val titleBgResId: Int? = null,
        val titleBgTint: Int? = null,
        val description: String? = null,
        val descriptionColor: Int? = null,
        val cardBgColor: Int? = null,
        val promotion: MNCPromotion? = null,
        val isRestrictedMaskEnabled: Boolean = false)
