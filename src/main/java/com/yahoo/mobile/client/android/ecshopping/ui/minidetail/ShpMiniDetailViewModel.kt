/*
 * Backs a mini product detail screen for one main product. It publishes a header card as LiveData,
 * a paged list of related items, one-off message events, and the main product's wish-list state.
 * Both the paging source and this class hold the head-product flow and the list state: every value
 * emitted on the head-product flow is merged into the header card. The wish-list state is seeded
 * from the shared product collection and then follows its change events through a listener
 * registered in init and removed in onCleared.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData

import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMiniDetailHeadProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.pagingsource.ShpMiniDetailPagingSource
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.ShpMiniDetailRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.ShpProductReplenishRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.ShpMiniDetailUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewstate.DisplayMessageViewState
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.usecase.cart.ShpAddToCartFailUseCase
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.view.utils.MNCTagFactory
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Only the last two dependencies have defaults; the factory below relies on them.
 */
class ShpMiniDetailViewModel(
    private val mainProduct: MNCProduct,
    private val productWishListUseCase: ShpProductWishListUseCase,
    private val miniDetailRepository: ShpMiniDetailRepository,
    private val productReplenishRepository: ShpProductReplenishRepository,
    mncTagFactory: MNCTagFactory,
    val addToCartFailUseCase: ShpAddToCartFailUseCase = ShpAddToCartFailUseCase(),
    val tracker: ShpMiniDetailTracker = ShpMiniDetailTracker()
) : ViewModel() {
    /**
     * Posted once in init from the main product, then replaced by copies from updateMainProduct.
     */
    private val _miniDetailTitle = MutableLiveData<ShpMiniDetailUiModel.HeadProduct>()
    val miniDetailTitle: LiveData<ShpMiniDetailUiModel.HeadProduct>
        get() = _miniDetailTitle

    /**
     * The mutable flow goes to each paging source; the UI gets only this read-only view.
     */
    private val _miniDetailList = MutableStateFlow<List<ShpMiniDetailUiModel>>(emptyList())
    val miniDetailList: StateFlow<List<ShpMiniDetailUiModel>> = _miniDetailList.asStateFlow()

    /**
     * Messages are assigned with value, not postValue, so the show methods must run on the main
     * thread.
     */
    private val _displayMessageViewState = MutableLiveData<Event<DisplayMessageViewState>>()
    val displayMessageViewState: LiveData<Event<DisplayMessageViewState>>
        get() = _displayMessageViewState

    /**
     * Starts as null, and the collector in init receives that null as well.
     */
    private val miniDetailHeadProduct = MutableStateFlow<ShpMiniDetailHeadProduct?>(null)

    /**
     * Seeded from the collection at construction; the listener below keeps it in step after that.
     */
    private val _titleCardLikeStateLiveData: MutableLiveData<Boolean> =
        MutableLiveData(isProductInWishList(mainProduct.id))
    val titleCardLikeStateLiveData: LiveData<Boolean>
        get() = _titleCardLikeStateLiveData

    /**
     * Only Add and Remove change the like state, to true and false; any other change type is
     * ignored. It writes with value, so callbacks must arrive on the main thread.
     */
    private val onCollectionItemChanged = object : CollectionManager.OnItemChangedListener {
        override fun onItemChanged(changeType: CollectionManager.ItemChangeType, item: CollectionItem) {
            when (changeType) {
                CollectionManager.ItemChangeType.Add -> {
                    _titleCardLikeStateLiveData.value = true
                }
                CollectionManager.ItemChangeType.Remove -> {
                    _titleCardLikeStateLiveData.value = false
                }
                else -> {}
            }
        }
    }

    /**
     * The initial load and each later page ask for 20 items, with no placeholders. The lambda
     * builds a new source on every invalidation, and each one shares the same head-product and
     * list flows. cachedIn keeps loaded pages for as long as viewModelScope lives.
     */
    val miniDetailPages: LiveData<PagingData<ShpMiniDetailUiModel>> =
        Pager(
            PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = 20)
        ) {
            ShpMiniDetailPagingSource(
                mainProduct.id,
                miniDetailRepository,
                miniDetailHeadProduct,
                _miniDetailList
            )
        }.liveData.cachedIn(viewModelScope)

    init {
        // Collection starts before the header is posted. Because postValue is asynchronous, an
        // early null may find no header and be dropped.
        miniDetailHeadProduct.onEach {
            updateMainProduct(it)
        }.launchIn(viewModelScope)
        postMiniDetailTitle(ShpMiniDetailUiModel.HeadProduct.fromDataModel(
            mncProduct = mainProduct,
            productImageUrl = mainProduct.getDefaultImageUrl().orEmpty(),
            tags = mncTagFactory.createTags(mainProduct)
        ))
        // Registered only for the main product's id, so like changes to other products do not
        // touch the header state.
        ShpCollectionManager.productCollection.addOnItemChangedListener(
            mainProduct.id,
            onCollectionItemChanged
        )
    }

    /**
     * May return null, or a stale card, until a pending postValue has been delivered.
     */
    fun getCurrentHeadProduct(): ShpMiniDetailUiModel.HeadProduct? {
        return miniDetailTitle.value
    }

    override fun onCleared() {
        // Without this removal, the shared collection would keep calling back into a cleared
        // ViewModel.
        ShpCollectionManager.productCollection.removeOnItemChangedListener(
            mainProduct.id,
            onCollectionItemChanged
        )
        super.onCleared()
    }

    private fun isProductInWishList(productId: String): Boolean {
        return ShpCollectionManager.productCollection.contains(productId)
    }

    /**
     * Reads the current state and then calls the opposite operation. For example, if the product
     * is absent, it calls addToWishList; a true result gives Success(true). A false result or any
     * thrown exception gives Failure. The like LiveData is not written here.
     */
    suspend fun toggleWishProductResult(productId: String): ToggleWishProductResult {
        return runCatching {
            val isLiked = isProductInWishList(productId)
            val result = if (!isLiked) {
                productWishListUseCase.addToWishList(productId)
            } else {
                productWishListUseCase.removeFromWishList(productId)
            }
            if (result) {
                ToggleWishProductResult.Success(!isLiked)
            } else {
                ToggleWishProductResult.Failure
            }
        }.getOrElse {
            ToggleWishProductResult.Failure
        }
    }

    private fun postMiniDetailTitle(miniDetailTitle: ShpMiniDetailUiModel.HeadProduct) {
        _miniDetailTitle.postValue(miniDetailTitle)
    }

    /**
     * Duration is 3000 for a short message and 5000 otherwise.
     */
    private fun showFujiMessage(
        @StringRes messageId: Int,
        toastType: Int,
        isShortMessage: Boolean = true
    ) {
        val duration = if (isShortMessage) {
            3000
        } else {
            5000
        }
        _displayMessageViewState.value = Event(
            DisplayMessageViewState.DisplayFujiMessage(
                toastStyle = toastType,
                messageId = messageId,
                duration = duration
            )
        )
    }

    private fun showFujiToast(message: String) {
        _displayMessageViewState.value = Event(
            DisplayMessageViewState.DisplayToast(
                message = message
            )
        )
    }

    /**
     * Copies the current header rather than rebuilding it, so title fields from the main product
     * survive. A missing image becomes an empty string, and the other missing fields become "na".
     * If no header has been delivered yet, nothing is posted.
     */
    private fun updateMainProduct(headProductDataModel: ShpMiniDetailHeadProduct?) {
        miniDetailTitle.value?.copy(
            productImageUrl = headProductDataModel?.imageUrl.orEmpty(),
            source = headProductDataModel?.source ?: "na",
            model = headProductDataModel?.model ?: "na",
            url = headProductDataModel?.url ?: "na",
            userTag = headProductDataModel?.userTag ?: "na"
        )?.let {
            postMiniDetailTitle(it)
        }
    }

    /**
     * Runs in viewModelScope, so it is cancelled when the ViewModel is cleared. A thrown exception
     * gives the no-internet message; a result that is not ok goes to the failure handler.
     */
    fun addToProductReplenishNotify(product: ShpProduct, specChooserResult: ShpSpecChooserResult) {
        viewModelScope.launch {
            runCatching {
                productReplenishRepository
                    .addToProductReplenishNotify(product, specChooserResult)
            }
                .onSuccess { result ->
                    if (result.isOk) {
                        showFujiMessage(
                            R.string.shp_hint_add_replenish_notify_success,
                            2
                        )
                    } else {
                        handleAddProductToReplenishFailed(result)
                    }
                }
                .onFailure {
                    showFujiMessage(
                        R.string.shp_error_hint_no_internet,
                        1
                    )
                    Log.getStackTraceString(it)
                }
        }
    }

    /**
     * Branch order matters. A null error message wins first, so code 2030 with a null message
     * shows the generic or no-internet hint. Code 2030 with a message shows the wish-list limit
     * hint. Any other error shows a raw toast only on debug or dogfood builds and nothing
     * otherwise.
     */
    private fun handleAddProductToReplenishFailed(result: ShpResult) {
        when {
            result.error?.message == null -> {
                // With no error message, connectivity decides between the generic replenish error
                // and the no-internet hint.
                if (ShpNetworkUtils.isNetworkAvailable()) {
                    showFujiMessage(
                        R.string.shp_hint_add_replenish_notify_error,
                        1
                    )
                } else {
                    showFujiMessage(
                        R.string.shp_error_hint_no_internet,
                        1
                    )
                }
                return
            }
            result.error?.code == 2030 -> {
                showFujiMessage(R.string.shp_error_hint_exceed_wishlist_limit, 1)
                return
            }
            ECSuperEnvironment.buildType.isDebugOrDogfood() -> {
                // The toast shows the error's data, code and message.
                result.error?.let { error ->
                    showFujiToast("${error.data}) ${error.code}-${error.message}")
                }
            }
        }
    }

    companion object {
        /**
         * The factory ignores modelClass and always builds this class, so it must only be used to
         * request ShpMiniDetailViewModel. The tracker and add-to-cart use case take their
         * defaults.
         */
        fun provideFactory(
            mainProduct: MNCProduct,
            productWishListUseCase: ShpProductWishListUseCase,
            miniDetailRepository: ShpMiniDetailRepository,
            productReplenishRepository: ShpProductReplenishRepository,
            mncTagFactory: MNCTagFactory
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ShpMiniDetailViewModel(
                    mainProduct,
                    productWishListUseCase,
                    miniDetailRepository,
                    productReplenishRepository,
                    mncTagFactory
                ) as T
            }
        }
    }
}
