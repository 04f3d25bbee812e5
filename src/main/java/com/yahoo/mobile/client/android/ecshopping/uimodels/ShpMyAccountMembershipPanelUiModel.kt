/*
 * Holds what the My Account membership panel row shows: a string resource id for the feature cue
 * and an optional loyalty banner, which the factory copies unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpLoyaltyBanner

data class ShpMyAccountMembershipPanelUiModel(
    @StringRes val featureCueMessage: Int,
    val loyaltyBanner: ShpLoyaltyBanner?,
) : ShpDiffAbleUiModel {
    companion object {
        fun fromDataModel(
            @StringRes featureCueStrId: Int,
            loyaltyBanner: ShpLoyaltyBanner?,
        ): ShpMyAccountMembershipPanelUiModel =
            ShpMyAccountMembershipPanelUiModel(
                featureCueMessage = featureCueStrId,
                loyaltyBanner = loyaltyBanner,
            )
    }

    /**
     * Every instance gets the class name as its id, so a list diff treats any two of these panels
     * as the same item.
     */
    override val id: String = javaClass.name
    override val viewType: Int = R.layout.shp_listitem_myaccount_membership_panel

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.changePayload(this, model)
    }
}
