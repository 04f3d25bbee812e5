/*
 * Builds parameterless lambdas, one for each offer section, that hand the section's Compose state
 * value to the fragment's view model tracker. Counts passed to the tracker fall back to 0 when the
 * state value or its list is null. Some callbacks skip logging on a null value, while others pass
 * the null value on together with a 0 count.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import androidx.compose.runtime.State
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCampaignEvent
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRedeemPointCampaign
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

/*
 * Log actions of the display events of the gifts and special-offer sections. Each one reads the
 * section's state when the event is logged, not when it is built.
 */

internal fun giftsEventCallback(
    fragment: ShpItemPageFragment,
    gifts: State<ShpItemPageGifts?>
): () -> Unit = {
    fragment.viewModel.tracker.logGiftDisplayEvent(gifts.value)
}

/**
 * The count is the number of promotion offers, e.g. 0 when no special offer is loaded; the offer
 * itself is passed on even when it is null.
 */
internal fun promotionOffersEventCallback(
    fragment: ShpItemPageFragment,
    specialOffer: State<ShpItemPageSpecialOffer?>
): () -> Unit = {
    val offer = specialOffer.value
    fragment.viewModel.tracker.logGwpDisplayEvent(offer, offer?.promotionOffers?.size ?: 0)
}

/**
 * Nothing is logged while the campaign event state holds null.
 */
internal fun campaignEventCallback(
    campaignEvent: State<ShpItemPageCampaignEvent?>,
    fragment: ShpItemPageFragment
): () -> Unit = {
    campaignEvent.value?.let { fragment.viewModel.tracker.logCampaignEventDisplayEvent(it) }
}

/**
 * Nothing is logged while the redeem point campaign state holds null.
 */
internal fun redeemPointEventCallback(
    redeemPointCampaign: State<ShpItemPageRedeemPointCampaign?>,
    fragment: ShpItemPageFragment
): () -> Unit = {
    redeemPointCampaign.value?.let { fragment.viewModel.tracker.logRedeemPointCampaignDisplayEvent(it) }
}

/**
 * The count is the number of point offers; a null offer still logs, with a count of 0.
 */
internal fun pointOffersEventCallback(
    fragment: ShpItemPageFragment,
    specialOffer: State<ShpItemPageSpecialOffer?>
): () -> Unit = {
    val offer = specialOffer.value
    fragment.viewModel.tracker.logPointDisplayEvent(offer, offer?.pointOffers?.size ?: 0)
}

/**
 * The count comes from the separate shipping-code state, while the offer comes from the
 * special-offer state; both are read at the same call but are independent of each other.
 */
internal fun shippingCodeEventCallback(
    fragment: ShpItemPageFragment,
    shippingCodeOffers: State<List<ShpItemPageSpecialOffer.ShippingCodeOffer>?>,
    specialOffer: State<ShpItemPageSpecialOffer?>
): () -> Unit = {
    fragment.viewModel.tracker.logShippingCodeDisplayEvent(specialOffer.value, shippingCodeOffers.value?.size ?: 0)
}

/**
 * Only the number of promotion codes is logged, not the offer; a missing offer or list logs 0.
 */
internal fun promotionCodeEventCallback(
    fragment: ShpItemPageFragment,
    specialOffer: State<ShpItemPageSpecialOffer?>
): () -> Unit = {
    fragment.viewModel.tracker.logPromotionCodeDisplay(specialOffer.value?.promotionCodeOffers?.size ?: 0)
}
