package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.BestSellingManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucBid
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.repositories.BestSellingProductsDbRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BestSellingProductUiModel
import com.yahoo.mobile.client.android.ecauction.repository.ItemPageContainerRepository
import com.yahoo.mobile.client.android.ecauction.repository.ItemPageRepository
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class AucItemPageViewModelV2(
    private val listingId: String,
    private val itemPageRepository: ItemPageRepository,
    private val bestSellingProductsRepository: BestSellingProductsDbRepository
) : ViewModel() {

    /**
     * The code point lies outside the BMP, so toChars returns two UTF-16 chars. A space then
     * follows.
     */
    private val rewardTextDelegate = lazy { String(Character.toChars(0x1F43B)) + " " }
    /**
     * The ARGB literal is a Long. toInt() keeps the bits, giving an opaque colour.
     */
    private val rewardColorSpanDelegate = lazy { ForegroundColorSpan(0xffd70000.toInt()) }
    private val rewardClickableSpanDelegate = lazy {
        object : ClickableSpan() {
            override fun onClick(widget: View) {
            }
        }
    }

    private val hashtags = mutableListOf<String>()
    /**
     * With replay 1, first() in getRelatedInBoothListings suspends until initHashtags has emitted,
     * then always gets the latest list. DROP_OLDEST keeps emit from ever suspending.
     */
    private val hashtagsFlow = MutableSharedFlow<List<String>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private suspend fun getBestSellingProductByKeyword(keyword: String): BestSellingProductUiModel? {
        // Any failure of the request yields null, the same as having no ranking.
        val result = runCatching {
            val spaceId = ECSuperFlurryTracker.currentScreenName?.spaceId
            ApiClient.getBestSellingProducts(
                keyword = keyword,
                offset = 0,
                limit = 100,
                spaceId = spaceId.toString()
            )
        }.getOrNull() ?: return null
        val items = result.products ?: return null
        if (!BestSellingManager.buyCountCheck(items)) {
            return null
        }
        val finalItems = BestSellingManager.sanitizeBestSellingResult(items, false)
        // Fewer than 20 entries after sanitizing means no ranking is offered.
        if (finalItems.size < 20) {
            return null
        }
        val position = finalItems.indexOfFirst { it.id == listingId }
        if (position == -1) {
            return null
        }
        // Caching failures are ignored so they never hide a valid ranking. The raw list is stored,
        // not the sanitized one.
        runCatching {
            bestSellingProductsRepository.insertProducts(keyword, items)
        }
        // indexOfFirst is zero-based, so a listing at index 0 is reported as rank 1.
        return BestSellingProductUiModel(position + 1, keyword, keyword, products = finalItems)
    }

    private fun getBidTagRes(bid: AucBid?): Int? {
        return if (bid == null) {
            null
        } else if (bid.bidTimes > 0) {
            R.string.auc_product_item_current_price
        } else {
            R.string.auc_product_item_bid_price
        }
    }

    private fun getLiveListingId(
        isNowLive: Boolean,
        isAddedToOnAir: Boolean,
        productId: String,
        isAddedToWorkspace: Boolean
    ): String? {
        return if (isNowLive && isAddedToOnAir) {
            // An empty string means the listing is added but has no mapped id. Null means neither
            // live state applies.
            LiveAccountManager.onAirAppToLiveListingIdMap[productId] ?: ""
        } else if (!isNowLive && isAddedToWorkspace) {
            LiveAccountManager.workspaceAppToLiveListingIdMap[productId] ?: ""
        } else {
            null
        }
    }

    private fun getLiveRoomId(): String? {
        // An empty room id is treated the same as no room.
        return LiveAccountManager.onAirLiveRoomId.let {
            if (it.isNullOrEmpty()) null else it
        }
    }

    /**
     * Get the related listings in booth
     */
    private suspend fun getRelatedInBoothListings(
        itemPageContainerRepository: ItemPageContainerRepository
    ): List<MNCProduct> {
        // Any failure while reading the flows or fetching gives an empty list instead of an error.
        return try {
            val listingItem = itemPageContainerRepository.listingItemFlow.first()
            val hashtags = hashtagsFlow.first()
            val sellerId = listingItem.seller.ecid
            // The related lookup needs both a seller id and at least one hashtag. Otherwise the
            // result is empty without a request.
            if (sellerId.isEmpty() || hashtags.isEmpty()) {
                emptyList()
            } else {
                itemPageRepository.fetchInBoothRelatedListing(
                    listingId = listingItem.id,
                    sellerId = sellerId,
                    hashtags = hashtags,
                    auctionItem = listingItem
                ) ?: emptyList()
            }
        } catch (e: Throwable) {
            emptyList()
        }
    }

    private suspend fun getRewardAmount(unit: Int, sellerId: String?): Int {
        return itemPageRepository.getRewardAmount(unit, sellerId)
    }

    private fun getRewardClickableSpan() = rewardClickableSpanDelegate.value

    private fun getRewardColorSpan(): ForegroundColorSpan {
        return rewardColorSpanDelegate.value
    }

    private fun getRewardPointsDescForBidItem(): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.appendFixedRewardPointsDesc(isEnableDivider = true)
        return builder
    }

    private fun getRewardText(): String {
        return rewardTextDelegate.value
    }

    private fun getWorkspaceRoom(): String? {
        return LiveAccountManager.workspaceRoomId.let {
            if (it.isNullOrEmpty()) null else it
        }
    }

    private fun initHashtags(listingItem: AucListingItem) {
        // Replaces, rather than merges, any hashtags from a previous listing.
        hashtags.clear()
        hashtags.addAll(listingItem.hashtags ?: emptyList())
        viewModelScope.launch {
            hashtagsFlow.emit(hashtags)
        }
    }

    companion object
}
