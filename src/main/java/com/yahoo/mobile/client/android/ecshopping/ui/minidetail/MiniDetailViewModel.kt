/*
 * Backs a mini detail screen for one main product. It exposes the head product card, a flat list
 * of section rows, a paged list, the main product's wishlist state and one-shot messages, all as
 * LiveData. On creation it starts loading the mini detail items and posts a head card built from
 * the MNCProduct; the first loaded item later replaces that card's image, source, model, url and
 * userTag. The like state and the wishlist toggle both read the wishlist id set held by
 * ECDataCacheManager. Replenish requests end as a success or error message on
 * displayMessageViewState.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.MiniDetailHeadProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.pagingsource.ViewViewPagingSource
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.MiniDetailRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.ProductReplenishRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewstate.DisplayMessageViewState
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.view.utils.MNCTagFactory
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MiniDetailViewModel(
    private val mainProduct: MNCProduct,
    private val dataCacheManager: ECDataCacheManager,
    private val productWishListUseCase: ProductWishListUseCase,
    private val miniDetailRepository: MiniDetailRepository,
    private val productReplenishRepository: ProductReplenishRepository,
    mncTagFactory: MNCTagFactory
) : ViewModel() {

    private val _miniDetailTitle = MutableLiveData<MiniDetailUiModel.HeadProduct>()
    val miniDetailTitle: LiveData<MiniDetailUiModel.HeadProduct> = _miniDetailTitle

    private val _miniDetailList = MutableLiveData<List<MiniDetailUiModel>>()
    val miniDetailList: LiveData<List<MiniDetailUiModel>> = _miniDetailList

    /**
     * Each message is wrapped in Event so the observer can handle it once. Both message helpers
     * write with value, so they must run on the main thread; viewModelScope coroutines run there.
     */
    private val _displayMessageViewState = MutableLiveData<Event<DisplayMessageViewState>>()
    val displayMessageViewState: LiveData<Event<DisplayMessageViewState>> =
        _displayMessageViewState

    /**
     * True only when the main product's id is in the cached wishlist id set; a null set counts as
     * empty, giving false.
     */
    val titleCardLikeStateLiveData: LiveData<Boolean> =
        dataCacheManager.wishListProductIdListLiveData.map { wishlistProductIds ->
            wishlistProductIds.orEmpty().isNotEmpty() &&
                wishlistProductIds.orEmpty().contains(mainProduct.id)
        }

    /**
     * Loads pages of 20 rows with no placeholders. cachedIn keeps loaded pages in viewModelScope,
     * so observers that subscribe again reuse them instead of starting a new load.
     */
    val viewViewPages: LiveData<PagingData<MiniDetailUiModel>> = Pager(
        PagingConfig(
            pageSize = 20,
            initialLoadSize = 20,
            enablePlaceholders = false
        )
    ) {
        ViewViewPagingSource(mainProduct.id)
    }.liveData.cachedIn(viewModelScope)

    /**
     * getMiniDetail runs asynchronously, and postValue delivers the first title later, so the head
     * card may not be set yet when updateMainProduct runs.
     */
    init {
        getMiniDetail()

        postMiniDetailTitle(
            MiniDetailUiModel.HeadProduct.fromDataModel(
                mainProduct,
                mainProduct.getDefaultImageUrl().orEmpty(),
                mncTagFactory.createTags(mainProduct)
            )
        )
    }

    /**
     * Checks run in order: a server error with a message wins over the network check, and the
     * generic replenish error is shown only when there is no message and the network is up.
     */
    private fun handleAddProductToReplenishFailed(result: ECResult) {
        val error = result.error
        when {
            error?.message != null -> {
                // error code for an exceeded wish list limit
                if (error.code == 2030) {
                    showFujiMessage(R.string.shp_error_hint_exceed_wishlist_limit, 1)
                } else {
                    // Errors with other codes are shown only when isDebugOrDogfood returns true;
                    // in other builds nothing is shown.
                    if (ECShoppingApplication.isDebugOrDogfood()) {
                        showFujiToast("${error.data}) ${error.code}-${error.message}")
                    }
                }
            }
            !NetworkUtils.isNetworkAvailable ->
                showFujiMessage(R.string.shp_error_hint_no_internet, 1)
            else ->
                showFujiMessage(R.string.shp_hint_add_replenish_notify_error, 1)
        }
    }

    /**
     * A result that is not ok goes to handleAddProductToReplenishFailed. A thrown exception is
     * always reported with the no-internet message, whatever its cause.
     */
    fun addToProductReplenishNotify(product: Product, specChooserResult: SpecChooserResult) {
        viewModelScope.launch {
            runCatching {
                productReplenishRepository.addToProductReplenishNotify(product, specChooserResult)
            }.onSuccess { result ->
                if (result.isOk()) {
                    showFujiMessage(R.string.shp_hint_add_replenish_notify_success, 2)
                } else {
                    handleAddProductToReplenishFailed(result)
                }
            }.onFailure { error ->
                showFujiMessage(R.string.shp_error_hint_no_internet, 1)
                Log.getStackTraceString(error)
            }
        }
    }

    /**
     * Reads the current cached value only; a null set means the product is treated as not in the
     * wishlist.
     */
    private fun isProductInWishList(productId: String): Boolean {
        return dataCacheManager.wishListProductIdListLiveData.value.orEmpty().contains(productId)
    }

    /**
     * Adds when the id is absent from the cache and removes it otherwise. Success carries isAdd so
     * the caller knows which way it went. A false result or any exception gives Failure.
     */
    suspend fun toggleWishProductResult(productId: String): ToggleWishProductResult {
        return runCatching {
            val isAdd = !isProductInWishList(productId)
            val result = if (isAdd) {
                productWishListUseCase.addToWishList(productId)
            } else {
                productWishListUseCase.removeFromWishList(productId)
            }
            if (result) ToggleWishProductResult.Success(isAdd) else ToggleWishProductResult.Failure
        }.getOrDefault(ToggleWishProductResult.Failure)
    }

    /**
     * Returns the last title that has been delivered, so this is null until the first posted title
     * arrives.
     */
    fun getCurrentHeadProduct(): MiniDetailUiModel.HeadProduct? = miniDetailTitle.value

    /**
     * Does nothing when no title is set yet. Fields missing from laUpdatedMainProduct become "na",
     * and the image becomes an empty string. For example, a null laUpdatedMainProduct keeps only
     * the fields not listed in copy.
     */
    private fun updateMainProduct(laUpdatedMainProduct: MiniDetailHeadProduct?) {
        miniDetailTitle.value?.run {
            postMiniDetailTitle(
                copy(
                    productImageUrl = laUpdatedMainProduct?.imageUrl.orEmpty(),
                    source = laUpdatedMainProduct?.source ?: "na",
                    model = laUpdatedMainProduct?.model ?: "na",
                    url = laUpdatedMainProduct?.url ?: "na",
                    userTag = laUpdatedMainProduct?.userTag ?: "na"
                )
            )
        }
    }

    /**
     * Any exception from the repository or the mapping is caught and dropped, which leaves the
     * list unchanged. An empty or null response exits early, so miniDetailList never gets a value.
     */
    private fun getMiniDetail() {
        viewModelScope.launch {
            runCatching {
                val miniDetail = miniDetailRepository.getMiniDetailItems(mainProduct.id)?.miniDetail.orEmpty()
                if (miniDetail.isEmpty()) {
                    return@launch
                }

                val miniDetailUiModels = mutableListOf<MiniDetailUiModel>()
                // Builds the rows off the main thread. For three items the list becomes: sub
                // products header, item 0's sub products, theme header, theme 1, theme 2. Later
                // themes get no header of their own.
                withContext(Dispatchers.Default) {
                    miniDetail.forEachIndexed { index, item ->
                        val subProds = item.subProds
                        when (index) {
                            0 -> {
                                // Only the first item's headProd updates the head card.
                                // updateMainProduct posts its value, so calling it from this
                                // background dispatcher is allowed.
                                updateMainProduct(item.headProd)

                                miniDetailUiModels.add(
                                    MiniDetailUiModel.SectionHeader(string(R.string.shp_mini_detail_sub_products_title))
                                )
                                miniDetailUiModels.addAll(
                                    MiniDetailUiModel.SubProduct.fromDataModel(subProds)
                                )
                            }
                            1 -> {
                                miniDetailUiModels.add(
                                    MiniDetailUiModel.SectionHeader(string(R.string.shp_mini_detail_theme_title))
                                )
                                // The wishlist snapshot is read once at build time, so theme rows
                                // do not follow later wishlist changes; a null set becomes
                                // emptySet.
                                miniDetailUiModels.add(
                                    MiniDetailUiModel.Theme.fromDataModel(
                                        item,
                                        dataCacheManager.wishListProductIdListLiveData.value
                                            ?: emptySet(),
                                        index
                                    )
                                )
                            }
                            else -> {
                                miniDetailUiModels.add(
                                    MiniDetailUiModel.Theme.fromDataModel(
                                        item,
                                        dataCacheManager.wishListProductIdListLiveData.value
                                            ?: emptySet(),
                                        index
                                    )
                                )
                            }
                        }
                    }
                }
                // This runs after withContext returns to the launching main dispatcher, so setting
                // value directly is allowed here.
                _miniDetailList.value = miniDetailUiModels
            }
        }
    }

    /**
     * postValue may be called from any thread. If several values are posted before delivery, only
     * the last one is dispatched.
     */
    private fun postMiniDetailTitle(product: MiniDetailUiModel.HeadProduct) {
        _miniDetailTitle.postValue(product)
    }

    /**
     * The duration is 3000 when isShortDuration is true and 5000 otherwise; type is passed through
     * as toastStyle.
     */
    private fun showFujiMessage(
        @StringRes title: Int,
        type: Int,
        isShortDuration: Boolean = true
    ) {
        _displayMessageViewState.value = Event(
            DisplayMessageViewState.DisplayFujiMessage(
                messageId = title,
                toastStyle = type,
                duration = if (isShortDuration) 3000 else 5000
            )
        )
    }

    private fun showFujiToast(title: String) {
        _displayMessageViewState.value = Event(
            DisplayMessageViewState.DisplayToast(message = title)
        )
    }

    companion object {

        /**
         * The factory captures these arguments and builds a new MiniDetailViewModel on each create
         * call.
         */
        fun provideFactory(
            mainProduct: MNCProduct,
            dataCacheManager: ECDataCacheManager,
            productWishListUseCase: ProductWishListUseCase,
            miniDetailRepository: MiniDetailRepository,
            productReplenishRepository: ProductReplenishRepository,
            mncTagFactory: MNCTagFactory
        ): ViewModelProvider.Factory {

            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Returns a MiniDetailViewModel for whatever modelClass is requested, with an
                    // unchecked cast to T, so this factory should be used only to obtain this
                    // class.
                    return MiniDetailViewModel(
                        mainProduct = mainProduct,
                        dataCacheManager = dataCacheManager,
                        productWishListUseCase = productWishListUseCase,
                        miniDetailRepository = miniDetailRepository,
                        productReplenishRepository = productReplenishRepository,
                        mncTagFactory
                    ) as T
                }
            }
        }
    }
}
