package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.text.SpannableStringBuilder

import androidx.annotation.CheckResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.util.AucStringUtils
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.isScheduled
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.manager.MNCSearchHistorySuggestionDataManager
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class AucItemPageViewModelV2 : ViewModel() {
    companion object

    private val isLoadingProductDetailNotification = MutableLiveData(false)

    private val isLoadingHashtags = MutableLiveData(false)

    private val isLoadingPagerItems = MutableLiveData(false)
    private val isLoadingBoothInfo = MutableLiveData(false)
    private val isLoadingCupidCampaigns = MutableLiveData(false)
    private val isLoadingPriceModule = MutableLiveData(false)
    private val isLoadingSellerPromotions = MutableLiveData(false)
    private val isLoadingSellerRatingInfo = MutableLiveData(false)
    private val isLoadingSellerBoothRelatedListings = MutableLiveData(false)
    private val isLoadingLiveRooms = MutableLiveData(false)
    private val isLoadingHistoryBrowsingListings = MutableLiveData(false)
    private val isLoadingBuyee = MutableLiveData(false)

    private fun appendDynamicRewardPointDesc(
        desc: SpannableStringBuilder,
        amount: Int,
    ) {
        if (amount > 0) {
            // The separator goes only between entries, never before the first one.
            if (desc.isNotEmpty()) {
                desc.append(" / ")
            }

            val strFormat =
                string(R.string.auc_product_item_reward_point_dynamic).decodeHtmlText()
            // '#' in the resource text is the placeholder for the reward amount
            val index = strFormat.indexOf('#')
            // The single '#' is swapped for the amount's digits. For example, 15 turns "#" into
            // "15". The builder returned by replace is the one passed to markRewardText.
            markRewardText(
                desc,
                (strFormat as SpannableStringBuilder).replace(index, index + 1, amount.toString()),
            )
        }
    }

    private fun appendFixedRewardPointsDesc(
        desc: SpannableStringBuilder,
        isEnableDivider: Boolean = false,
    ) {
        // isEnableDivider forces the " / " separator even when desc is still empty.
        if (isEnableDivider || desc.isNotEmpty()) {
            desc.append(" / ")
        }

        val rewardPointPriceThreshold = FeatureControlUtils.rewardPointPriceThreshold
        val content =
            string(
                R.string.auc_product_item_reward_point_fixed,
                rewardPointPriceThreshold,
            ).decodeHtmlText()

        markRewardText(
            desc,
            content,
        )
    }

    private fun appendMultiSpecAndPriceRewardPointDesc(desc: SpannableStringBuilder) {
        if (desc.isNotEmpty()) {
            desc.append(" / ")
        }

        val rewardPointPriceThreshold = FeatureControlUtils.rewardPointPriceThreshold
        val content =
            string(
                R.string.auc_product_item_reward_point_fixed,
                rewardPointPriceThreshold,
            ).decodeHtmlText()

        markRewardText(
            desc,
            content,
        )
    }

    private suspend fun appendRewardDescription(
        desc: SpannableStringBuilder,
        priceUnit: Int,
        sellerId: String,
        hasMultipleSpecAndPriceCombination: Boolean,
    ) {
        val rewardPointPriceThreshold = FeatureControlUtils.rewardPointPriceThreshold

        // Listings with several spec and price combinations always get the fixed text, whatever
        // priceUnit is.
        if (hasMultipleSpecAndPriceCombination) {
            appendMultiSpecAndPriceRewardPointDesc(desc)
            return
        }

        // Prices at or above the threshold get a dynamically calculated reward amount
        if (priceUnit >= rewardPointPriceThreshold) {
            // If the reward lookup fails, the amount falls back to 0, and
            // appendDynamicRewardPointDesc then appends nothing, not even a separator.
            val amount =
                runCatching {
                    getRewardAmount(
                        priceUnit,
                        sellerId,
                    )
                }.getOrDefault(0)

            appendDynamicRewardPointDesc(desc, amount)
        }
    }

    /**
     * configure the product page busy resources for functional test
     */
    private fun configBusyResource() {
        if (AucEnvironment.isFunctionalTest) {
            BusyResourceConfig.configBusyResource("ProductItemPresenter") {
                register("productDescriptionLoadingProgress")
                    .busyOn(productDescriptionLoadingProgress) { progress -> progress != 100 }
                // Each flag keeps the page busy while it is true. The registered name mirrors the
                // field name.
                register("isLoadingProductDetailNotification").busyOn(isLoadingProductDetailNotification, true)
                register("isLoadingHistoryBrowsingListings").busyOn(isLoadingHistoryBrowsingListings, true)
                register("isLoadingHashtags").busyOn(isLoadingHashtags, true)
                register("isLoadingSellerRatingInfo").busyOn(isLoadingSellerRatingInfo, true)
                register("isLoadingBoothInfo").busyOn(isLoadingBoothInfo, true)
                register("isLoadingCupidCampaigns").busyOn(isLoadingCupidCampaigns, true)
                register("isLoadingPriceModule").busyOn(isLoadingPriceModule, true)
                register("isLoadingSellerPromotions").busyOn(isLoadingSellerPromotions, true)
                register("isLoadingLiveRooms").busyOn(isLoadingLiveRooms, true)
                register("isLoadingPagerItems").busyOn(isLoadingPagerItems, true)
                register("isLoadingSellerBoothRelatedListings").busyOn(isLoadingSellerBoothRelatedListings, true)
                register("isLoadingBuyee").busyOn(isLoadingBuyee, true)
            }
        }
    }

    /**
     * Matching runs in three stages, from strict to loose: a case-insensitive equal match, then a
     * substring match on the escaped text, then a word-by-word match. The original keyword is
     * returned, never the matched part of the name.
     */
    private fun findMatchedKeyword(
        productName: String,
        keyword: String,
    ): String? {
        if (keyword.equals(other = productName, ignoreCase = true)) {
            return keyword
        }

        // A null escape result becomes "", which skips the substring stage rather than failing.
        val escapedProductName = AucStringUtils.escapeNewLineAndSpace(productName) ?: ""
        val escapedKeyword = AucStringUtils.escapeNewLineAndSpace(keyword) ?: ""

        if (escapedProductName.isNotEmpty() && escapedKeyword.isNotEmpty() &&
            escapedProductName.contains(
                escapedKeyword,
                ignoreCase = true,
            )
        ) {
            return keyword
        }

        // Split both by whitespace; matches when every keyword part is found in some product name part
        val whitespaceRegex = "\\s+".toRegex()
        // A keyword part is dropped once any product name part contains it, so one name part can
        // satisfy several keyword parts. For example, "red shoe" matches "Shoes Red-ish".
        val splitKeywords: MutableList<String> =
            keyword.split(whitespaceRegex).toMutableList()

        val splitProductNames = productName.split(whitespaceRegex)
        for (productNamePart in splitProductNames) {
            // Matches are collected first and removed after the inner loop, because removing from
            // splitKeywords while iterating over it would throw.
            val removeItems: MutableList<String> = ArrayList()
            for (splitKeyword in splitKeywords) {
                if (productNamePart.contains(splitKeyword, ignoreCase = true)) {
                    removeItems.add(splitKeyword)
                }
            }
            splitKeywords.removeAll(removeItems)
        }

        if (splitKeywords.isEmpty()) {
            return keyword
        }

        return null
    }

    /**
     * @return alert message resource Id or 0 (no alert message needed)
     */
    @CheckResult
    private fun getAlertMessageTextResourceId(listingItem: AucListingItem): Int {
        val listingType =
            ECProductHelper.getListingType(ECProductHelper.ListingTypeArgument.from(listingItem))
        // Statuses and listing types that are not handled return 0, which means no alert.
        return when (listingItem.status) {
            AucListingItemStatus.NEW -> {
                // A NEW listing needs an alert only when it is scheduled.
                if (listingItem.isScheduled.not()) return 0

                when (listingType) {
                    0 -> R.string.auc_product_item_status_off_shelf
                    1, 2 -> {
                        val aucBid = listingItem.bid ?: return 0
                        // The user counts as a bidder here only when a bidder exists and is not
                        // the winner.
                        val isEndUserBidder = aucBid.bidder != null && !aucBid.bidder!!.isWinner

                        // No alert is shown when the user is not such a bidder, or when the bid
                        // can still be edited or placed.
                        if (!isEndUserBidder || aucBid.isBidEditable || aucBid.isBidReadyForBid) {
                            0
                        } else {
                            R.string.auc_product_item_status_off_shelf_bid
                        }
                    }
                    else -> 0
                }
            }
            AucListingItemStatus.CLOSE ->
                when (listingType) {
                    0 -> R.string.auc_product_item_status_discontinued
                    1, 2 ->
                        R.string.auc_product_item_status_closed_with_winners
                    else -> 0
                }
            // DELETE and END map to a fixed message regardless of the listing type.
            AucListingItemStatus.DELETE -> R.string.auc_product_item_status_off_shelf
            AucListingItemStatus.END -> R.string.auc_product_item_status_closed_with_winners
            else -> 0
        }
    }

    /**
     * Gets the best matched keyword.
     * @param productName the product name that user is reviewing
     * @return the best matched keyword in search history or null if it does not match any data
     */
    private fun getBestSellingKeywordFromSearchHistory(productName: String): String? {
        // Any failure while reading search history gives null. Otherwise the first History-type
        // suggestion that matches wins, so the suggestion order decides the result.
        runCatching {
            MNCSearchHistorySuggestionDataManager.getSuggestionData(
                null,
                MNCSearchConditionData(),
            )
        }.onSuccess { suggestionData ->
            val filteredSuggestionResult =
                suggestionData.filter { it.type == MNCSuggestionType.History }
                    .map { resultItem ->
                        resultItem.displayPrimaryText
                    }

            for (result in filteredSuggestionResult) {
                val foundKeyword = findMatchedKeyword(productName, result)

                if (foundKeyword != null) {
                    return foundKeyword
                }
            }
        }
        return null
    }
}
