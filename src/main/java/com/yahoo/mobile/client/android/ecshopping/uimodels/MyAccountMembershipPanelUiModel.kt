/*
 * Membership panel row pairing a feature cue message string resource with a loyalty banner that
 * may be null. fromDataModel passes both to the constructor unchanged. Every instance uses its
 * class name as id and one fixed layout.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.LoyaltyBanner

data class MyAccountMembershipPanelUiModel(
    @StringRes
    val featureCueMessage: Int,
    val loyaltyBanner: LoyaltyBanner?
) : DiffAbleUiModel {
    override val id: String = javaClass.name

    override val viewType: Int = R.layout.shp_listitem_myaccount_membership_panel

    companion object {
        fun fromDataModel(
            @StringRes featureCueMessage: Int,
            loyaltyBanner: LoyaltyBanner?
        ): MyAccountMembershipPanelUiModel {
            return MyAccountMembershipPanelUiModel(
                featureCueMessage,
                loyaltyBanner
            )
        }
    }
}
