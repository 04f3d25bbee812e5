/*
 * Holds the values a campaign card is bound with; a null color leaves that view's current color
 * unchanged, and restricted masking defaults to on.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.annotation.ColorInt

import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions

data class CampaignDdPresentSpec(
    val images: List<MNCImageDimensions>? = null,
    val title: String? = null,
    @ColorInt val titleColor: Int? = null,
    @ColorInt val cardBgColor: Int? = null,
    val isRestrictedMaskEnabled: Boolean = true
)
