/*
 * Builds a CampaignDdPresentSpec from a campaign, choosing the grid or list color pair by display
 * mode. Images, title and mask flag are filled the same way in both branches, so only the two
 * colors differ between grid and list cards.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.annotation.ColorInt

import com.yahoo.mobile.client.android.monocle.model.MNCCampaign
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec

class CampaignDdPresentSpecFactory(
    @ColorInt private val gridBgColor: Int,
    @ColorInt private val gridTextColor: Int,
    @ColorInt private val listBgColor: Int,
    @ColorInt private val listTextColor: Int
) {

    /**
     * Uses the campaign's product images, or, when that list is empty, a one-item list built from
     * campaign.images, so this factory never hands the spec an empty list.
     */
    private fun getImages(campaign: MNCCampaign) =
        campaign.productImages.ifEmpty { listOf(MNCImageDimensions(campaign.images)) }

    fun create(
        campaign: MNCCampaign,
        displayMode: MNCDisplayMode,
        uiSpec: MNCSearchUiSpec
    ) =
        if (displayMode == MNCDisplayMode.Grid) {
            CampaignDdPresentSpec(
                images = getImages(campaign),
                title = campaign.discountMessage,
                titleColor = gridTextColor,
                cardBgColor = gridBgColor,
                isRestrictedMaskEnabled = uiSpec.isRestrictedMaskEnabled()
            )
        } else {
            CampaignDdPresentSpec(
                images = getImages(campaign),
                title = campaign.discountMessage,
                titleColor = listTextColor,
                cardBgColor = listBgColor,
                isRestrictedMaskEnabled = uiSpec.isRestrictedMaskEnabled()
            )
        }
}
