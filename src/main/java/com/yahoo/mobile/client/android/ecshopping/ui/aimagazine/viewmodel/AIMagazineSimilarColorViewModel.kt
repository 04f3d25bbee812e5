/*
 * Drives a similar-color page: it fetches one color theme from the repository and splits it into
 * header data and a list of product items. Both are exposed as LiveData, along with a one-shot
 * page-state event and a screen-log event. The item list always ends with a see-more-color entry.
 * After a successful wishlist change, favorite states are reapplied to the current items from the
 * cached wishlist ids. Requesting more colors posts either an error toast or a color dialog state.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewmodel

import android.annotation.SuppressLint
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineTheme
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository.AIMagazineContentRepository
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineContentUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.updateFavoriteStates
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewstate.AIMagazineViewState
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlinx.coroutines.launch

/**
 * topProducts are pinned ahead of fetched products in both the header images and the item list.
 */
class AIMagazineSimilarColorViewModel(
    private val dataCacheManager: ECDataCacheManager,
    private val repository: AIMagazineContentRepository,
    private val productWishListUseCase: ProductWishListUseCase,
    private val topProducts: List<AIMagazineProduct>
) : ViewModel() {

    companion object {

        /**
         * Caps the header images: a deduped list of 6 products gives 4 URLs, and a list of 2 gives
         * 2.
         */
        private const val HEADER_PRODUCTS_SIZE = 4

        /**
         * The created factory ignores modelClass and always builds this ViewModel, cast unchecked
         * to T.
         */
        fun provideFactory(
            dataCacheManager: ECDataCacheManager,
            repository: AIMagazineContentRepository,
            productWishListUseCase: ProductWishListUseCase,
            aiMagazineProducts: List<AIMagazineProduct>
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AIMagazineSimilarColorViewModel(
                    dataCacheManager = dataCacheManager,
                    repository = repository,
                    productWishListUseCase = productWishListUseCase,
                    topProducts = aiMagazineProducts
                ) as T
            }
        }
    }

    /**
     * Makes the screen-log event fire at most once per ViewModel instance, even if a theme is
     * loaded again.
     */
    private var hasLogScreenState: Boolean = false

    private val _similarColorHeaderUIModel = MutableLiveData<HeaderInfoUIModel>()
    val similarColorHeaderUIModel: LiveData<HeaderInfoUIModel> = _similarColorHeaderUIModel

    private val _similarColorPageViewState = MutableLiveData<Event<AIMagazineViewState>>()
    val similarColorPageViewState: LiveData<Event<AIMagazineViewState>> = _similarColorPageViewState

    private val _similarColorItemsUIModel = MutableLiveData<List<AIMagazineContentUIModel>>()
    val similarColorItemsUiModel: LiveData<List<AIMagazineContentUIModel>> = _similarColorItemsUIModel

    private val _logScreenEvent = MutableLiveData<LogScreenEvent>()
    val logScreenEvent: LiveData<LogScreenEvent> = _logScreenEvent

    /**
     * Remove possible duplicate items that also exist in topProducts list,
     * put the top products in front and make the list size even
     */
    private fun dedupedList(list: List<AIMagazineProduct>): List<AIMagazineProduct> {
        // With no topProducts, the list is returned as is and its size is not made even.
        return if (topProducts.isNotEmpty()) {
            // Example: topProducts [A, B] and list [B, C, D] filter to [C, D], then become [A, B,
            // C, D] after the insert below.
            val dedupList = list.filterNot { product ->
                topProducts.any { it.productId == product.productId }
            }.toMutableList()

            // Inserting at index 0 keeps topProducts in their own order ahead of the fetched
            // products.
            dedupList.addAll(0, topProducts)
            with(ArrayUtils) { dedupList.ensureEvenElements() }.toList()
        } else {
            list
        }
    }

    /**
     * Convert the [AIMagazineProduct] list input into a list
     * that has some [AIMagazineContentUIModel] with top products
     */
    private fun generateAIMagazineProductList(list: List<AIMagazineProduct>): List<AIMagazineContentUIModel.Product> {
        val productList = dedupedList(list)
        return AIMagazineContentUIModel.Product.fromDataModel(productList, "na")
    }

    private fun handleHeaderInfo(theme: AIMagazineTheme) {
        // When the theme has no product list, the header LiveData is never set.
        theme.products?.let { products ->
            val headerImages = dedupedList(products)
                .take(HEADER_PRODUCTS_SIZE)
                .map { it.imageUrlMedium.orEmpty() }
            _similarColorHeaderUIModel.value = HeaderInfoUIModel(
                color = theme.mainColorInt,
                colorCode = theme.code.orEmpty(),
                slogan = theme.slogan.orEmpty(),
                imageUrls = headerImages
            )
        }
    }

    private fun logScreenState(theme: AIMagazineTheme) {
        _logScreenEvent.value = LogScreenEvent(theme.slogan, theme.code)
    }

    private fun updateProductFavoriteState() {
        val list = _similarColorItemsUIModel.value
        // Nothing is updated before the first load has set the list, or when that list is empty.
        if (list.isNullOrEmpty()) {
            return
        }
        // When the cache holds no value yet, an empty id list is passed.
        val wishListPids = dataCacheManager.wishListProductIdListLiveData.value.orEmpty()
        val updateList = list.updateFavoriteStates(wishListPids)
        _similarColorItemsUIModel.value = updateList
    }

    fun fetchSimilarColorThemeItems(colorCode: String) {
        // Once items are set, for example after a configuration change, later calls do not fetch
        // again.
        if (_similarColorItemsUIModel.value != null) {
            return
        }

        viewModelScope.launch {
            val data = repository.getSimilarColorTheme(colorCode, null)
            // When the repository returns null, neither header nor log event is produced, and the
            // list holds only the see-more-color entry.
            if (data != null) {
                handleHeaderInfo(data)

                if (!hasLogScreenState) {
                    logScreenState(data)
                    hasLogScreenState = true
                }
            }
            val products = mutableListOf<AIMagazineContentUIModel>()
            data?.products?.let {
                products.addAll(generateAIMagazineProductList(it))
            }

            // Added after any products, so it is always the last item, even when loading failed.
            products.add(AIMagazineContentUIModel.SeeMoreColor)
            _similarColorItemsUIModel.value = products.toList()
        }
    }

    private fun postUIEvent(state: AIMagazineViewState) {
        // Wrapped in Event so each state is a one-shot UI action rather than a value replayed to
        // new observers.
        _similarColorPageViewState.value = Event(state)
    }

    fun addToWishList(productId: String) {
        viewModelScope.launch {
            // Favorite states are refreshed only when the use case reports success, and the same
            // holds for removal below.
            if (productWishListUseCase.addToWishList(productId)) {
                updateProductFavoriteState()
            }
        }
    }

    fun removeFromWishList(productId: String) {
        viewModelScope.launch {
            if (productWishListUseCase.removeFromWishList(productId)) {
                updateProductFavoriteState()
            }
        }
    }

    /**
     * The lint suppression covers passing Toast.LENGTH_LONG as toastStyle.
     */
    @SuppressLint("WrongConstant")
    fun requestSeeMoreColor() {
        viewModelScope.launch {
            val listOfColors = repository.getAllColors()
            // A null result and an empty color list both lead to the busy-system toast instead of
            // the dialog.
            if (listOfColors.isNullOrEmpty()) {
                val event = AIMagazineViewState.ShowFujiToast(
                    R.string.shp_error_hint_system_is_busy,
                    toastStyle = Toast.LENGTH_LONG
                )
                postUIEvent(event)
                // Returning here keeps the dialog event from being posted after the error toast.
                return@launch
            }

            val event = AIMagazineViewState.ShowSeeMoreColorDialogs(listOfColors)
            postUIEvent(event)
        }
    }

    /**
     * The UI model for the similar color page header
     */
    class HeaderInfoUIModel(
        @ColorInt val color: Int,
        val colorCode: String,
        val slogan: String,
        val imageUrls: List<String>
    )

    /**
     * The UI model for log screen related information
     */
    class LogScreenEvent(
        val slogan: String?,
        val colorCode: String?
    )
}
