package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.utils.addThousandsSeparators

/**
 *  Map a [PapiCampaign] to offer description.
 */
fun PapiCampaign.getOfferDescription(isDetail: Boolean): String {
    // A null rules object yields an empty string through the elvis at the end.
    rules?.run {
        // Priority is to Flat > Percentage > No description (fallback case).
        var flat: String? = null
        var percentage: String? = null

        totalThreshold?.takeIf { it.threshold.isRuleAvailable() }?.let {
            // Only when threshold is valid, update flat and percentage.
            flat = it.discount
            percentage = it.discountPercentage
        }

        // This runs after the total threshold, so when both thresholds are valid the quantity
        // discounts win.
        quantityThreshold?.takeIf { it.threshold.isRuleAvailable() }?.let {
            // Only when threshold is valid, update flat and percentage.
            flat = it.discount
            percentage = it.discountPercentage
        }

        return when {
            // A positive flat discount wins over any percentage.
            flat.isConditionAvailable() -> {
                // Case 1: Flat.
                flat?.toDouble()?.let {
                    // The short form truncates to Int, so "99.9" shows as 99. The detail form
                    // keeps the fraction and adds thousands separators.
                    if (isDetail) string(R.string.tds_cupid_campaign_discount_detail, addThousandsSeparators(it))
                    else string(R.string.tds_cupid_campaign_discount, it.toInt())
                } ?: ""
            }
            percentage.isConditionAvailable() -> {
                // Case 2: Percentage.
                percentage?.toDouble()?.toInt()?.takeIf { it in 0..100 }?.let {
                    (100 - it).let {
                        // The shown value is 100 minus the percentage, divided by 10 when that is
                        // a multiple of 10. "20" gives 80, shown as 8; "15" gives 85, shown as 85.
                        val percentage = if (it % 10 == 0) it / 10 else it
                        if (isDetail)
                            string(R.string.tds_cupid_campaign_percentage_detail, percentage)
                        else
                            string(R.string.tds_cupid_campaign_percentage, percentage)
                    }
                } ?: ""
            }
            else -> "" // fallback case.
        }
    } ?: return ""
}

/**
 *  Map a [PapiCampaign] to rule description.
 */
fun PapiCampaign.getRuleDescription(isDetail: Boolean): String {
    return StringBuilder()
            .apply {
                rules?.run {
                    var flat: String? = null
                    var percentage: String? = null

                    // Unlike getOfferDescription, the total threshold takes priority here, and
                    // only one threshold text is appended.
                    when {
                        totalThreshold?.threshold.isRuleAvailable() ->
                            totalThreshold?.run {
                                flat = discount
                                percentage = discountPercentage
                                append(
                                        if (isDetail)
                                            string(R.string.tds_cupid_campaign_price_detail, addThousandsSeparators(threshold))
                                        else
                                            string(R.string.tds_cupid_campaign_price, threshold))
                            }
                        quantityThreshold?.threshold.isRuleAvailable() ->
                            quantityThreshold?.run {
                                flat = discount
                                percentage = discountPercentage
                                append(string(R.string.tds_cupid_campaign_quantity, threshold))
                            }
                    }

                    // For details
                    if (isDetail)
                        // The suffix is added only if the chosen threshold set a positive flat or
                        // percentage value.
                        when {
                            flat.isConditionAvailable() ->
                                append(string(R.string.tds_cupid_campaign_price_detail_discount))
                            percentage.isConditionAvailable() ->
                                append(string(R.string.tds_cupid_campaign_price_detail_percentage))
                        }
                }
            }
            .toString()
}

private fun String?.isConditionAvailable(): Boolean {
    return (this?.toDouble()?.toInt() ?: 0).run {
        return this > 0
    }
}

/**
 * Null, zero and negative thresholds are all unavailable.
 */
private fun Int?.isRuleAvailable(): Boolean = this?.run { this > 0 } ?: false

/**
 * -1 means there is no per-campaign limit. Otherwise the campaign is available while the redeemed
 * count stays below the limit.
 */
fun PapiCampaign.isQuantityAvailable(): Boolean = (perCampaignQuantity == -1) || (redeemedTotal < perCampaignQuantity)
