/*
 * Backs a similar-color page: fetches a color theme from the repository and exposes a header
 * model, a product list and a one-time screen-log event through LiveData. Theme products are
 * merged with the top products passed in at construction, with duplicates removed and the count
 * trimmed to even. The first fetch fills the items LiveData, and wish-list changes later rewrite
 * that same list with fresh favorite states. A see-more-color request posts either a busy toast or
 * a color dialog state.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewmodel

import android.annotation.SuppressLint

import androidx.annotation.ColorInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineTheme
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository.ShpAiMagazineContentRepository
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.tracking.ShpAiMagazineSimilarColorTracker
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineContentUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.updateFavoriteStates
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewstate.ShpAiMagazineViewState
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import kotlinx.coroutines.launch

/**
 * topProducts come from the creator and are placed first in both the header images and the item
 * list.
 */
class ShpAiMagazineSimilarColorViewModel(
    private val repository: ShpAiMagazineContentRepository,
    private val productWishListUseCase: ShpProductWishListUseCase,
    private val topProducts: List<ShpAiMagazineProduct>,
    val tracker: ShpAiMagazineSimilarColorTracker = ShpAiMagazineSimilarColorTracker()
) : ViewModel() {

    private val _similarColorHeaderUIModel = MutableLiveData<HeaderInfoUIModel>()
    val similarColorHeaderUIModel: LiveData<HeaderInfoUIModel> = _similarColorHeaderUIModel

    private val _similarColorPageViewState = MutableLiveData<Event<ShpAiMagazineViewState>>()
    val similarColorPageViewState: LiveData<Event<ShpAiMagazineViewState>> =
        _similarColorPageViewState

    private val _similarColorItemsUIModel = MutableLiveData<List<ShpAiMagazineContentUIModel>>()
    val similarColorItemsUiModel: LiveData<List<ShpAiMagazineContentUIModel>> =
        _similarColorItemsUIModel

    private val _logScreenEvent = MutableLiveData<LogScreenEvent>()
    val logScreenEvent: LiveData<LogScreenEvent> = _logScreenEvent

    companion object {
        /**
         * The returned factory builds this ViewModel for any requested modelClass, with the
         * default tracker.
         */
        fun provideFactory(
            dataCacheManager: ShpDataCacheManager,
            repository: ShpAiMagazineContentRepository,
            productWishListUseCase: ShpProductWishListUseCase,
            aiMagazineProducts: List<ShpAiMagazineProduct>
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ShpAiMagazineSimilarColorViewModel(
                    repository, productWishListUseCase, aiMagazineProducts
                ) as T
            }
        }

        private const val HEADER_PRODUCTS_SIZE = 4
    }

    /**
     * Keeps the screen-log event to one post per ViewModel, even if the header is set up again.
     */
    private var hasLogScreenState: Boolean = false


    /**
     * Puts topProducts first and drops later items sharing a productId with any of them. Example:
     * two top products and four other items with no shared ids give six, which is kept; with three
     * other items the result is five, so the last one is dropped. With no top products the list is
     * returned unchanged and may stay odd.
     */
    private fun List<ShpAiMagazineProduct>.dedupedList(): List<ShpAiMagazineProduct> {
        // dedupe topProducts and items
        if (topProducts.isEmpty()) {
            return this
        }
        return this
            .filter { product ->
                topProducts.none { it.productId == product.productId }
            }
            .toMutableList()
            .apply { addAll(0, topProducts) }
            .ensureEvenElements()
            .toList()
    }

    /**
     * Drops the last element when the size is odd, so 7 items become 6; an empty list stays empty.
     */
    private fun <T> List<T>.ensureEvenElements():  List<T> =
        if(this.size % 2 != 0) this.take(size - 1)
        else this

    private fun generateAIMagazineProductList(
        similarColorItems: List<ShpAiMagazineProduct>
    ) = ShpAiMagazineContentUIModel.Product.fromDataModel(similarColorItems.dedupedList(), "na")

    /**
     * Null slogan or code becomes an empty string, and so does a missing medium image URL.
     */
    private fun handleHeaderInfo(headerInfo: ShpAiMagazineTheme) {
        val slogan = headerInfo.slogan ?: ""
        val stylingIdeaCode = headerInfo.code ?: ""
        val mainColorInt = headerInfo.getMainColorInt()
        // Images come from the deduped list, so the header starts with the top products. If the
        // theme has no product list, the header LiveData is never set.
        val imageUrls = headerInfo.products?.dedupedList()
            ?.take(HEADER_PRODUCTS_SIZE)
            ?.map { it.imageUrlMedium ?: "" } ?: return

        _similarColorHeaderUIModel.value = HeaderInfoUIModel(
            mainColorInt,
            stylingIdeaCode,
            slogan,
            imageUrls
        )
    }

    private fun logScreenState(similarColorTheme: ShpAiMagazineTheme) {
        val slogan = similarColorTheme.slogan
        val colorCode = similarColorTheme.code

        // Fields stay nullable here, unlike the header model, which substitutes empty strings.
        _logScreenEvent.value = LogScreenEvent(slogan, colorCode)
    }

    class HeaderInfoUIModel(
        @ColorInt val color: Int,
        val colorCode: String,
        val slogan: String,
        val imageUrls: List<String>
    )

    class LogScreenEvent(val slogan: String?, val colorCode: String?)

    fun fetchSimilarColorThemeItems(colorCode: String) {
        /**
         * The guard checks only the items LiveData, which is assigned at the end of the coroutine,
         * so a filled list stops later calls.
         */
        if (_similarColorItemsUIModel.value != null) {
            // already fetched
            return
        }
        viewModelScope.launch {
            // If the theme is null, there is no header and no log event, and the items hold only
            // the see-more entry.
            val theme = repository.getSimilarColorTheme(colorCode, null)

            // set up header info
            theme?.let { theme ->
                handleHeaderInfo(theme)
                if (!hasLogScreenState) {
                    logScreenState(theme)
                    hasLogScreenState = true
                }
            }

            // set up result items
            val similarColorItems = theme?.products

            val contents = mutableListOf<ShpAiMagazineContentUIModel>()

            if (similarColorItems != null) {
                contents.addAll(generateAIMagazineProductList(similarColorItems))
            }

            // The see-more-color entry is always appended last, whether or not products were
            // found.
            contents.add(ShpAiMagazineContentUIModel.SeeMoreColor)

            _similarColorItemsUIModel.value = contents.toList()
        }
    }

    fun addToWishList(productId: String) {
        viewModelScope.launch {
            val success = productWishListUseCase.addToWishList(productId)
            if (success) {
                updateProductFavoriteState()
            }
        }
    }

    fun removeFromWishList(productId: String) {
        viewModelScope.launch {
            val success = productWishListUseCase.removeFromWishList(productId)
            if (success) {
                updateProductFavoriteState()
            }
        }
    }

    /**
     * Favorite states are recomputed from the ids in the current product collection snapshot.
     * Nothing happens until the items list has been set and is non-empty.
     */
    private fun updateProductFavoriteState() {
        val contentItems = _similarColorItemsUIModel.value
        if (!contentItems.isNullOrEmpty()) {
            val snapshot = ShpCollectionManager.productCollection.createItemsSnapshot()
            val ids = snapshot.map { item -> item.id }.toSet()
            _similarColorItemsUIModel.value = contentItems.updateFavoriteStates(ids)
        }
    }

    @SuppressLint("WrongConstant")
    fun requestSeeMoreColor() {
        viewModelScope.launch {
            val list = repository.getAllColors()
            // A null and an empty color list are treated alike and show the system-busy toast.
            if (list.isNullOrEmpty()) {
                postUIEvent(
                    ShpAiMagazineViewState.ShowFujiToast(
                        R.string.shp_error_hint_system_is_busy,
                        toastStyle = 1
                    )
                )
            } else {
                postUIEvent(
                    ShpAiMagazineViewState.ShowSeeMoreColorDialogs(list)
                )
            }
        }
    }


    /**
     * Each state is wrapped in a new Event before it is posted, and posting happens on the
     * coroutine's context from viewModelScope.
     */
    private fun postUIEvent(viewState: ShpAiMagazineViewState) {
        _similarColorPageViewState.value = Event(viewState)
    }
}
