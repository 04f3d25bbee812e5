package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageFragmentV2
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.repositories.BestSellingProductsDbRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucProductSpecAndStatusUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPromotionInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSoldQuantityAndRewardDescriptionUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ItemShippingPaymentUiModel
import com.yahoo.mobile.client.android.ecauction.repository.ItemPageContainerRepository
import com.yahoo.mobile.client.android.ecauction.repository.ItemPageRepository
import com.yahoo.mobile.client.android.ecauction.tracking.ProductItemTracker
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the item page state for one listing; the UI reads it only through the getter methods
 * below.
 */
class AucItemPageViewModelV2(
    private val listingId: String,
    private val tracker: ProductItemTracker,
    private val itemPageRepository: ItemPageRepository,
    private val itemPageContainerRepository: ItemPageContainerRepository,
    private val bestSellingProductsRepository: BestSellingProductsDbRepository
) : ViewModel() {

    companion object

    class Factory(
        private val listingId: String,
        private val itemPageContainerRepository: ItemPageContainerRepository,
        private val bestSellingProductsRepository: BestSellingProductsDbRepository
    ) : ViewModelProvider.Factory {
        /**
         * The unchecked cast holds because this branch runs only when modelClass is
         * AucItemPageViewModelV2 or one of its supertypes.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // extras are ignored, and listingId is fixed when the factory is built, so each
            // listing needs its own Factory.
            if (modelClass.isAssignableFrom(AucItemPageViewModelV2::class.java)) {
                // The tracker and item page repository are created fresh for each ViewModel, while
                // the container and best-selling repositories come from the caller and may be
                // shared.
                return AucItemPageViewModelV2(
                    listingId = listingId,
                    tracker = ProductItemTracker(),
                    itemPageRepository = ItemPageRepository(),
                    itemPageContainerRepository = itemPageContainerRepository,
                    bestSellingProductsRepository = bestSellingProductsRepository,
                ) as T
            } else {
                // Asking this factory for any other ViewModel class fails here.
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }

    /**
     * Null until a caller assigns it.
     */
    var listingItem: AucListingItem? = null

    var productItemEventListener: AucItemPageFragmentV2.ProductItemEventListener? = null

    private var onPageItemLoadComplete: (() -> Unit)? = null

    /**
     * Starts as false, so collectors see "not loading" before any load begins.
     */
    private val isLoadingStateFlow: StateFlow<Boolean> = MutableStateFlow(false)
    fun isLoadingStateFlow(): StateFlow<Boolean> {
        return isLoadingStateFlow
    }

    /**
     * These fields are typed as LiveData, so the getters expose no setter, and observers get no
     * value until one is set.
     */
    private val soldQuantity: LiveData<AucSoldQuantityAndRewardDescriptionUiModel> =
        MutableLiveData()
    fun getSoldQuantity(): LiveData<AucSoldQuantityAndRewardDescriptionUiModel> {
        return soldQuantity
    }

    private val shipmentPromotionInfo: LiveData<AucPromotionInfoUiModel.ShipmentCampaigns> = MutableLiveData()
    fun getShipmentPromotionInfo(): LiveData<AucPromotionInfoUiModel.ShipmentCampaigns> {
        return shipmentPromotionInfo
    }

    private val shippingPaymentUiModel: LiveData<ItemShippingPaymentUiModel> = MutableLiveData()
    fun getShippingPaymentUiModel(): LiveData<ItemShippingPaymentUiModel> {
        return shippingPaymentUiModel
    }

    private val isEscrowPanelVisible: LiveData<Boolean> = MutableLiveData()
    fun isEscrowPanelVisible(): LiveData<Boolean> {
        return isEscrowPanelVisible
    }

    private val isProductRelativeViewsVisible: LiveData<Boolean> = MutableLiveData()
    fun isProductRelativeViewsVisible(): LiveData<Boolean> {
        return isProductRelativeViewsVisible
    }

    private val specAndStatus: LiveData<AucProductSpecAndStatusUiModel> = MutableLiveData()
    fun getSpecAndStatus(): LiveData<AucProductSpecAndStatusUiModel> {
        return specAndStatus
    }

    private val viewAlsoViewListingsLiveData: LiveData<List<MNCProduct>> = MutableLiveData()
    fun getViewAlsoViewListingsLiveData(): LiveData<List<MNCProduct>> {
        return viewAlsoViewListingsLiveData
    }

    private val topAlertMessage: LiveData<Int> = MutableLiveData()
    fun getTopAlertMessage(): LiveData<Int> {
        return topAlertMessage
    }

    private val isSoldOut: LiveData<Boolean> = MutableLiveData()
    fun isSoldOut(): LiveData<Boolean> {
        return isSoldOut
    }
}
