/*
 * Sorts, groups and describes promotion campaigns for display. campaignComparator ranks all-stores
 * campaigns ahead of the rest, and getGroupCampaigns buckets campaigns by user and group id into
 * ordered lists. The description functions turn a campaign's total-amount or quantity rule into
 * localized text through ECSuperEnvironment.context or the string helper. The shipping helpers
 * compare a campaign's shipping types with a product's to decide whether the campaign applies.
 * Rule values are parsed as they are read, and non-positive values count as absent.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.util.extension.isHilifeItem
import com.yahoo.mobile.client.android.ecauction.util.extension.isMetroExpressItem
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.DiscountUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.numberStringWithComma
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

// All-stores campaigns come first; among them, the later redeem start comes first.
val campaignComparator: Comparator<Campaign> =
    Comparator { lhsCampaign: Campaign, rhsCampaign: Campaign ->
        if (lhsCampaign.userId == ALL_STORES || rhsCampaign.userId == ALL_STORES) {
            // Inside this branch at least one side is all-stores; the else returns -1 only when
            // the left side alone is all-stores, which puts it first.
            if (lhsCampaign.userId != ALL_STORES || rhsCampaign.userId == ALL_STORES) {
                // The else returns 1 when the right side alone is all-stores.
                if (lhsCampaign.userId == ALL_STORES || rhsCampaign.userId != ALL_STORES) {
                    if (lhsCampaign.userId == ALL_STORES && rhsCampaign.userId == ALL_STORES) {
                        val lhsRedeemStartTimeStamps = lhsCampaign.redeemStartTs?.let {
                            ECSuperTimeUtils.getEpochSecondFromIsoDateTimeString(it)
                        }
                        val rhsRedeemStartTimeStamps = rhsCampaign.redeemStartTs?.let {
                            ECSuperTimeUtils.getEpochSecondFromIsoDateTimeString(it)
                        }
                        // Both redeem starts must parse to epoch seconds, and a missing one makes
                        // the pair compare equal. Example: left 200 and right 100 gives -1, so the
                        // later start sorts first.
                        if (lhsRedeemStartTimeStamps != null && rhsRedeemStartTimeStamps != null) {
                            when {
                                lhsRedeemStartTimeStamps > rhsRedeemStartTimeStamps -> -1
                                lhsRedeemStartTimeStamps < rhsRedeemStartTimeStamps -> 1
                                else -> 0
                            }
                        } else 0
                    } else 0
                } else 1
            } else -1
        } else {
            // Two campaigns that are not all-stores always compare equal, so a stable sort such as
            // sortedWith keeps their input order.
            0
        }
    }

const val ALL_STORES = "ALL_STORES"
const val STORE = "STORE"
const val SHIPPING = "SHIPPING"

/**
 * grouping campaigns rules:
 * 1. userId
 * 2. groupId
 * 3. campaignId
 */
fun List<Campaign>.getGroupCampaigns(): List<List<Campaign>> {
        // Sorting by id before groupBy fixes the order inside each group, because groupBy keeps
        // encounter order. A campaign without a groupId uses its own id as its group key. The
        // groups are then ordered by userId and then by group key, and compareBy places nulls
        // first. Example: ids 3 (group "7"), 1 (no group) and 2 (group "7") under one user give
        // [[1], [2, 3]].
        return asSequence().sortedBy { it.id }.groupBy {
        val groupKey = if (!it.groupId.isNullOrEmpty()) it.groupId.toInt() else it.id?.toInt()
        it.toSortedKey(groupKey)
    }.toSortedMap(compareBy(SortedKey::userId, SortedKey::groupKey)).map { it.value }
}

fun ECCupidCampaigns.getGroupCampaigns(): List<List<Campaign>> {
    // A null campaign list yields no groups.
    return campaign?.getGroupCampaigns() ?: emptyList()
}

private fun Campaign.toSortedKey(groupKey: Int?): SortedKey = SortedKey(userId, groupKey)

val Campaign.isActivated: Boolean
    get() = CupidCampaignsStatus.PROCESSING.value == status

fun Campaign.isForAllStores(): Boolean {
    return ALL_STORES == userId
}

fun Campaign.isQuantityAvailable(): Boolean {
    // if the campaign's per campaign quantity is -1, it menas there is a infinite quantity on this campaign.
    if (perCampaignQuantity == -1) {
        return true
    }

    // Availability is decided here only when both the quota and the redeemed total are present, as
    // quota > redeemed: 5 and 5 gives false. A missing value falls through to true.
    val hasCampaignQuota = perCampaignQuantity?.toInt()?.let { quota ->
        redeemedTotal?.toInt()?.let { redeemed ->
            quota > redeemed
        }
    }

    return hasCampaignQuota ?: true
}

fun Campaign.getOfferDescription(isDetail: Boolean): String {
    return rules?.let { rule ->
        var threshold: String? = null
        var discount: String? = null

        // Here threshold ends up holding the rule's discountPercentage, not its threshold; a total
        // rule whose threshold is not positive clears it.
        rule.totalThreshold?.let {
            threshold = if (isRuleAvailable(it.threshold)) {
                discount = it.discount
                it.discountPercentage
            } else null
        }
        // The quantity rule is read second, so when both rules are usable its discount and
        // percentage override the total rule's.
        rule.quantityThreshold?.let {
            if (isRuleAvailable(it.threshold)) {
                discount = it.discount
                threshold = it.discountPercentage
            }
        }
        when {
            // A positive fixed discount wins over a percentage; the detail text formats it with
            // numberStringWithComma, while the short text truncates it to an Int.
            isConditionAvailable(discount) -> {
                discount?.toDouble()?.let {
                    if (isDetail) {
                        ECSuperEnvironment.context.getString(
                            R.string.auc_product_item_promo_target_cupid_campaign_discount_detail,
                            it.numberStringWithComma())
                    } else {
                        ECSuperEnvironment.context.getString(
                            R.string.auc_product_item_promo_target_cupid_campaign_discount,
                            it.toInt())
                    }
                } ?: ""
            }
            isConditionAvailable(threshold) -> {
                // discountPercentage is passed as its complement, so 20 becomes toDiscount(80).
                // Values outside 0..100, or an empty toDiscount, give an empty string.
                threshold?.toDouble()?.toInt()?.takeIf { it in 0..100 }?.let { threshold ->
                    with(DiscountUtils) { (100 - threshold).toDiscount() }.takeIf { it.isNotEmpty() }?.let { discount ->
                        if (isDetail) {
                            ECSuperEnvironment.context.getString(
                                R.string.auc_product_item_promo_target_cupid_campaign_percentage_detail,
                                discount)
                        } else {
                            ECSuperEnvironment.context.getString(
                                R.string.auc_product_item_promo_target_cupid_campaign_percentage,
                                discount)
                        }
                    }
                } ?: ""
            }
            else -> ""
        }
    } ?: ""
}

fun Campaign.getRuleDescription(isDetail: Boolean): String {
    val ruleDescriptionStringBuilder = StringBuilder()
    rules?.let { rule ->
        var threshold: String? = null
        var discount: String? = null

        // Unlike getOfferDescription, the total rule takes priority here, and the quantity rule is
        // used only when the total threshold is missing or not positive.
        if (isRuleAvailable(rule.totalThreshold?.threshold)) {
            rule.totalThreshold?.let {
                // The total threshold is shown as a price, formatted with numberStringWithComma in
                // detail mode and as a plain Int otherwise.
                rule.totalThreshold?.threshold?.toInt()?.let { threshold ->
                    ruleDescriptionStringBuilder.append(
                            if (isDetail) {
                                ECSuperEnvironment.context.getString(R.string.auc_product_item_promo_target_cupid_campaign_price_detail,
                                    threshold.numberStringWithComma())
                            } else {
                                ECSuperEnvironment.context.getString(R.string.auc_4product_item_promo_target_cupid_campaign_price, threshold)
                            })
                }
                discount = it.discount
                threshold = it.discountPercentage
            }
        } else if (isRuleAvailable(rule.quantityThreshold?.threshold)) {
            rule.quantityThreshold?.let {
                rule.quantityThreshold?.threshold?.toInt()?.let {
                    ruleDescriptionStringBuilder.append(string(R.string.auc_product_item_promo_target_cupid_campaign_quantity, it))
                }
                discount = it.discount
                threshold = it.discountPercentage
            }
        }

        // Detail mode appends one suffix, using the same fixed-discount-over-percentage order as
        // getOfferDescription; with no usable rule the result is an empty string.
        if (isDetail) {
            when {
                isConditionAvailable(discount) -> {
                    ruleDescriptionStringBuilder.append(string(R.string.auc_product_item_promo_target_cupid_campaign_price_detail_discount))
                }
                isConditionAvailable(threshold) -> {
                    ruleDescriptionStringBuilder.append(string(R.string.auc_product_item_promo_target_cupid_campaign_price_detail_percentage))
                }
            }
        }
    }

    return ruleDescriptionStringBuilder.toString()
}

/**
 * Null, zero and negative thresholds all count as unavailable.
 */
private fun isRuleAvailable(threshold: Int?): Boolean {
    var ret = false
    threshold?.let {
        ret = (it > 0)
    }
    return ret
}

/**
 * The string is parsed as a Double and truncated, so "0.5" counts as unavailable and a non-numeric
 * string throws NumberFormatException.
 */
private fun isConditionAvailable(condition: String?): Boolean {
    var ret = false
    condition?.let {
        ret = (it.toDouble().toInt() > 0)
    }
    return ret
}

fun Campaign.getTimeString(intervalSymbol: String, format: String): String? {
    // Both redeem timestamps must be non-empty; the result joins the two formatted times around
    // intervalSymbol, such as "start ~ end" for "~".
    return if (redeemStartTs.isNullOrEmpty() || redeemEndTs.isNullOrEmpty()) {
        null
    } else {
        "${ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(redeemStartTs, format)} $intervalSymbol " +
                ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(redeemEndTs, format)
    }
}

fun Campaign.isHilife(): Boolean {
    // A null shippingTypes list counts as not offering the shipment type.
    return shippingTypes?.contains(AucShipment.HILIFE_CVS.mapiValue.value) ?: false
}

fun Campaign.isMetroExpress(): Boolean {
    return shippingTypes?.contains(AucShipment.METRO_EXPRESS_DELIVERY.mapiValue.value) ?: false
}

/**
 * The same check for the older detail model.
 */
fun Campaign.hasNoMatchedProductShippingType(productDetail: ECProductDetail): Boolean {
    // isMetroExpress is checked before isHilife, so a campaign with both shipping types is matched
    // only against the metro check; a campaign with neither type never reports a mismatch.
    val isMetroCampaignWidgetVisible = when {
        this.isMetroExpress() -> productDetail.isMetroExpressItem()
        this.isHilife() -> productDetail.isHilifeItem()
        else -> true
    }
    return !isMetroCampaignWidgetVisible
}

fun Campaign.hasNoMatchedProductShippingType(listingItem: AucListingItem): Boolean {
    // Follows the same rule as the overload above, reading the listing item's properties instead.
    val isMetroCampaignWidgetVisible = when {
        this.isMetroExpress() -> listingItem.isMetroExpressItem
        this.isHilife() -> listingItem.isHilifeItem
        else -> true
    }
    return !isMetroCampaignWidgetVisible
}
