/*
 * Models a campaign record and turns its discount rules into display text through string
 * resources. getOfferDescription picks a flat discount or a percentage from the rule thresholds
 * and formats it. getRuleDescription writes the spend or quantity condition and, in detail mode, a
 * suffix naming the discount kind. Both share the private checks isRuleAvailable (positive
 * threshold) and isConditionAvailable (a string whose whole-number part is positive).
 * isQuantityAvailable checks the remaining redemption quota on its own.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.utils.addThousandsSeparators

/**
 * Every field has a default of null, false or 0, so a campaign can be built from any subset of its
 * fields.
 */
data class PapiCampaign(
    val couponCode: String? = null,
    val description: String? = null,
    val expression: Expression? = null,
    val groupId: String? = null,
    val id: String? = null,
    val isPublic: Boolean = false,
    val isForFans: Boolean = false,
    val perCampaignQuantity: Int = 0,
    val perUserQuantity: Int = 0,
    val promoLink: String? = null,
    val redeemEndTs: String? = null,
    val redeemStartTs: String? = null,
    val redeemStopped: Boolean = false,
    val redeemedTotal: Int = 0,
    val rules: Rules? = null,
    val shippingTypes: List<String>? = null,
    val startTs: String? = null,
    val status: String? = null,
    val taggedOutputImages: List<TaggedOutputImage>? = null,
    val title: String? = null,
    val type: String? = null,
    val userId: String? = null
    ) {

  data class Expression(
      val categoryIdList: List<String>? = null,
      val useable: String? = null
  )

  data class QuantityThreshold(
      val discount: String? = null,
      val discountPercentage: String? = null,
      val threshold: Int = 0
  )

  data class RecordItem(
      val type: String? = null,
      val url: String? = null,
      val xy: String? = null
  )

  /**
   * Unlike the other nested classes, both thresholds have no default and must be passed, though
   * either may be null.
   */
  data class Rules(
      val quantityThreshold: QuantityThreshold?,
      val totalThreshold: TotalThreshold?
  )

  data class TaggedOutputImage(
      val records: List<RecordItem>? = null
  )

  data class TotalThreshold(
      val discount: String? = null,
      val discountPercentage: String? = null,
      val threshold: Int = 0
  )
}

/**
 *  Map a [PapiCampaign] to offer description.
 */
fun PapiCampaign.getOfferDescription(isDetail: Boolean): String {
    // The return inside run leaves the whole function, so the elvis branch only runs when rules is
    // null and yields an empty string.
    rules?.run {
        // Priority is to Flat > Percentage > No description (fallback case).
        var flat: String? = null
        var percentage: String? = null

        totalThreshold?.takeIf { it.threshold.isRuleAvailable() }?.let {
            // Only when threshold is valid, update flat and percentage.
            flat = it.discount
            percentage = it.discountPercentage
        }

        // This runs after the total threshold, so when both thresholds are positive the quantity
        // rule's discount values overwrite the total rule's.
        quantityThreshold?.takeIf { it.threshold.isRuleAvailable() }?.let {
            // Only when threshold is valid, update flat and percentage.
            flat = it.discount
            percentage = it.discountPercentage
        }

        return when {
            // Flat wins even when a positive percentage is also present.
            flat.isConditionAvailable() -> {
                // Case 1: Flat.
                flat?.toDouble()?.let {
                    // Detail mode formats the parsed double with separators, while the short form
                    // truncates it, so "1500.5" gives 1500.
                    if (isDetail) string(R.string.tds_cupid_campaign_discount_detail, it.addThousandsSeparators().orEmpty())
                    else string(R.string.tds_cupid_campaign_discount, it.toInt())
                } ?: ""
            }
            percentage.isConditionAvailable() -> {
                // Case 2: Percentage.
                percentage?.toDouble()?.toInt()?.takeIf { it in 0..100 }?.let {
                    (100 - it).let {
                        // Only values in 0..100 are used and the rest give "". For example, "80"
                        // gives 100 - 80 = 20, which is a multiple of ten and becomes 2; "85"
                        // gives 15, which stays 15.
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

                    when {
                        // The when takes the first match, so here the total rule beats the
                        // quantity rule, the reverse of the overwrite order in
                        // getOfferDescription.
                        totalThreshold?.threshold.isRuleAvailable() ->
                            totalThreshold?.run {
                                flat = discount
                                percentage = discountPercentage
                                append(
                                        if (isDetail)
                                            string(R.string.tds_cupid_campaign_price_detail, threshold.addThousandsSeparators().orEmpty())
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
                        // The suffix checks flat before percentage. If neither rule branch
                        // matched, both stay null and nothing is appended.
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
    // Null counts as 0. The fraction is dropped before the check, so "2.9" passes as 2 while "0.5"
    // fails as 0.
    return (this?.toDouble()?.toInt() ?: 0).run {
        return this > 0
    }
}

private fun Int?.isRuleAvailable(): Boolean = this?.run { this > 0 } ?: false

/**
 * A quota of -1 always passes. Otherwise a campaign with quota 10 and 10 redemptions is
 * unavailable, and a quota of 0 never passes unless redeemedTotal is negative.
 */
fun PapiCampaign.isQuantityAvailable(): Boolean = (perCampaignQuantity == -1) || (redeemedTotal < perCampaignQuantity)
