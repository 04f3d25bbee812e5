/*
 * Carries the inputs for one advanced-setting screen preview, so a single parameter can vary the
 * post type, status, schedule, presale and bid state together.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview

import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPresale

/**
 * Only postType and status are required; the other fields default to null or false.
 */
class AdvancedSettingScreenPreviewParameterData(
    val postType: Int,
    val status: AucListingItemStatus,
    val listing: AucPostDataModel.Listing? = null,
    val presale: AucPresale? = null,
    val hasBeenBid: Boolean = false,
)
