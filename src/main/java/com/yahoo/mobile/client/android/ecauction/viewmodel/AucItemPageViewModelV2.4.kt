package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.adapters.PhotoViewUiModel
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageFragmentV2
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucAddToListingsButtonUiState
import com.yahoo.mobile.client.android.ecauction.util.extension.isEscrowSupported
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class AucItemPageViewModelV2 : ViewModel() {

    private val pagerItems: MutableList<PhotoViewUiModel> = mutableListOf()
    private val pagerItemsFlow: MutableSharedFlow<List<PhotoViewUiModel>> = MutableSharedFlow()
    private val viewAlsoViewListings: MutableList<MNCProduct> = mutableListOf()
    private val boothRelatedListings: MutableList<MNCProduct> = mutableListOf()
    private var productItemEventListener: AucItemPageFragmentV2.ProductItemEventListener? = null

    private val _productName: MutableLiveData<CharSequence> = MutableLiveData()
    private val _isEscrowPanelVisible: MutableLiveData<Boolean> = MutableLiveData()
    private val _addToListingButtonUiState: MutableLiveData<AucAddToListingsButtonUiState> = MutableLiveData()

    /**
     * === Carousel ===
     */

    private fun initPagerItemList(listingItem: AucListingItem) {
        pagerItems.clear()
        // Only the first image of each inner list is used. Empty inner lists are skipped, and null
        // images leave only the video, if any.
        listingItem.images?.asSequence()
            ?.mapNotNull { it.firstOrNull() }
            ?.map { it.url }
            ?.map { PhotoViewUiModel.Image(it) }
            ?.let(pagerItems::addAll)
        val video = listingItem.video
        // The video is added after all images, so it is always the last page.
        if (video != null && video.isValid()) {
            pagerItems.add(PhotoViewUiModel.Video(video))
        }
        // emit suspends, so it runs in viewModelScope. With no replay, an emit made while nothing
        // collects is lost.
        viewModelScope.launch { pagerItemsFlow.emit(pagerItems) }
    }

    private fun isAddedToOnAirLiveListing(productId: String) =
        LiveAccountManager.getOnAirAppToLiveListingIdMap().containsKey(productId)

    private fun isAddedToWorkspaceLiveListing(productId: String) =
        LiveAccountManager.getWorkspaceAppToLiveListingIdMap().containsKey(productId)

    private fun isLiveOnAir(liveRoomId: String?): Boolean {
        // An empty id counts as not live, the same as null.
        return !liveRoomId.isNullOrEmpty()
    }

    private fun SpannableStringBuilder.markRewardText(desc: Spanned) {
        // Start is taken from the builder length before appending, so it is where the reward text
        // lands inside the builder. For example, a builder of 10 chars and reward text at index 4
        // of desc gives start 14.
        val start = length + desc.indexOf(rewardText)
        val end = start + rewardText.length
        append(desc)
        setSpan(rewardClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(rewardColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun onProductsInfoClicked(contentType: Int) {
        productItemEventListener?.onProductInfoClicked(contentType)
    }

    private fun resetBoothRelatedListings(products: List<MNCProduct>) {
        // Replaces the contents instead of appending.
        boothRelatedListings.clear()
        boothRelatedListings.addAll(products)
    }

    internal fun resetViewAlsoViewListings(mncProducts: List<MNCProduct>) {
        viewAlsoViewListings.clear()
        viewAlsoViewListings.addAll(mncProducts)
    }

    private fun setEscrowPanelVisibility(listingItem: AucListingItem) {
        _isEscrowPanelVisible.value = listingItem.isEscrowSupported
    }

    private fun setProductName(title: CharSequence) {
        _productName.value = title
    }

    private fun setupAddToListingsButton(listingItem: AucListingItem) {
        // An empty id returns early and leaves the previous button state as it was.
        val productId = listingItem.id.takeIf { it.isNotEmpty() } ?: return

        if (!isValidLiveHost()) return

        val liveRoomId = liveRoomId
        val isOnAirLive = isLiveOnAir(liveRoomId)
        // The workspace room is looked up only when not on air, and is null otherwise.
        val workspaceRoom = if (isOnAirLive) null else workspaceRoom
        val isInOnAirLiveListing = isAddedToOnAirLiveListing(productId)
        val isInAnyLiveListing = isAddedToWorkspaceLiveListing(productId)
        val liveListingId = getLiveListingId(
            isNowLive = isOnAirLive,
            isAddedToOnAir = isInOnAirLiveListing,
            productId = productId,
            isAddedToWorkspace = isInAnyLiveListing
        )
        // The on-air map decides when the room is live, and the workspace map decides otherwise.
        val isInterchangeableOnLive = if (isOnAirLive) isInOnAirLiveListing else isInAnyLiveListing

        _addToListingButtonUiState.value =
            AucAddToListingsButtonUiState(
                productId = productId,
                listingId = liveListingId,
                liveRoomId = liveRoomId,
                workspaceRoom = workspaceRoom,
                // Bit 1: room is live on air, bit 0: product is already in the current listing
                (if (isOnAirLive) 2 else 0) or (if (isInterchangeableOnLive) 1 else 0)
            )
    }

}
