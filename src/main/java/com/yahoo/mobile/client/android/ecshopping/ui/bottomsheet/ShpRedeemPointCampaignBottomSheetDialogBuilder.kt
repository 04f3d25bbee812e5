/*
 * Builds a bottom sheet dialog whose body and bottom bar are Compose views inside an inflated
 * view-binding layout. The constructor inflates that layout and makes it the dialog content. The
 * chained setters then fill in the campaign content, the close action and the buttons, and each
 * one returns the same builder.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.yahoo.mobile.client.android.ecshopping.composable.ShpRedeemPointCampaignContent
import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpBottomSheetButtons
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpDialogBottomSheetRedeemPointCampaignBinding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemPointCampaign
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetDialogBuilder

class ShpRedeemPointCampaignBottomSheetDialogBuilder(context: Context) :
    ECSuperBottomSheetDialogBuilder(context) {

    /**
     * Inflated once per builder with no parent, so every setter writes into the same view tree
     * that init gives to the dialog.
     */
    private val binding =
        ShpDialogBottomSheetRedeemPointCampaignBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
    }

    fun setData(campaign: ShpRedeemPointCampaign): ShpRedeemPointCampaignBottomSheetDialogBuilder {
        // The composition is disposed when the hosting view tree's lifecycle owner is destroyed,
        // not when the view is detached.
        binding.composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        // Calling setData again replaces the composed content with the new campaign.
        binding.composeView.setContent {
            ShpTheme {
                ShpRedeemPointCampaignContent(campaign)
            }
        }
        return this
    }

    fun setCloseClickListener(listener: View.OnClickListener?): ShpRedeemPointCampaignBottomSheetDialogBuilder {
        binding.close.setOnClickListener(listener)
        return this
    }

    /**
     * Both flags default to false and both handlers default to no-ops, so each button must be
     * turned on and wired explicitly.
     */
    fun setBottomBar(
        showBuyNowButton: Boolean = false,
        showAddToCartButton: Boolean = false,
        onClickBuyNowButton: () -> Unit = { },
        onClickAddToCartButton: () -> Unit = { }
    ): ShpRedeemPointCampaignBottomSheetDialogBuilder {
        binding.bottomBar.setContent {
            ShpTheme {
                ShpBottomSheetButtons(
                    showBuyNowButton = showBuyNowButton,
                    showAddToCartButton = showAddToCartButton,
                    onClickBuyNowButton = onClickBuyNowButton,
                    onClickAddToCartButton = onClickAddToCartButton
                )
            }
        }
        return this
    }
}
