/*
 * Holds the state behind a promotion's product list. It loads the promotion detail from the
 * shopping client, picks a trial delivery type and exposes paged products. Each paging source it
 * creates is handed the shared delivery, detail, filter, total and backfill state. Creating the
 * model starts the detail load: success publishes the detail and clears the error flag, while
 * failure sets the flag and logs the exception. updateFilter rewrites the shared filter flows, and
 * computeThemeColor derives a color from a bitmap off the main thread. Factory builds the model
 * from fragment arguments.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewmodel

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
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
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants.CategoryLevel
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants.PromotionSortType
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.PromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.PromotionProductsPagingSource
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.trial.PromotionProductsTrialCart
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.uimodel.PromotionProductItem
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils as BitmapUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

class PromotionProductsViewModel(
    val promotionId: String,
    val pageType: PromotionProductsFragment.PageType,
    private val defaultDeliveryType: DeliveryType?,
    val viewCode: String?,
    val coServerName: String?
) : ViewModel() {

    companion object {
        /**
         * Number of items per page passed to PagingConfig; placeholders are disabled, so the list
         * only grows as pages arrive.
         */
        private const val PAGE_SIZE = 10

        /**
         * updateFilter treats this id as the default and forces the level back to HOME whenever it
         * is chosen.
         */
        private const val DEFAULT_CATEGORY_ID = 0
        private val DEFAULT_CATEGORY_LEVEL = CategoryLevel.HOME
    }

    /** Store promotion detail */
    private val _promotionDetail = MutableLiveData<PromotionDetail>(null)
    val promotionDetail: LiveData<PromotionDetail> = _promotionDetail

    /** deliveryType for trial */
    private val _deliveryType = MutableStateFlow(defaultDeliveryType)
    val deliveryType: StateFlow<DeliveryType?> = _deliveryType

    val cart = PromotionProductsTrialCart()

    /**
     * Seeded from the page type; only the paging source and updateFilter use it, so it has no
     * public read-only view.
     */
    private val _sortType = MutableStateFlow(getDefaultSortType(pageType))

    // -- filter categories --

    private val _categoryLevel = MutableStateFlow(DEFAULT_CATEGORY_LEVEL)
    val categoryLevel: StateFlow<CategoryLevel> = _categoryLevel

    private val _categoryId = MutableStateFlow(DEFAULT_CATEGORY_ID)
    val categoryId: StateFlow<Int> = _categoryId

    private val _showErrorView = MutableLiveData<Boolean>()
    val showErrorView: LiveData<Boolean> = _showErrorView

    private val _isBackfill = MutableStateFlow(false)
    val isBackfill: StateFlow<Boolean> = _isBackfill

    private val _total = MutableStateFlow<Int?>(null)
    val total: StateFlow<Int?> = _total

    /**
     * Stays -1 until computeThemeColor stores a result.
     */
    private val _themeColor = MutableStateFlow(-1)
    val themeColor: StateFlow<Int> = _themeColor

    /**
     * Every new paging source gets the same flow and LiveData instances, so a reload reads the
     * current filter and delivery values. cachedIn keeps the loaded pages for the life of
     * viewModelScope, so new observers reuse them instead of reloading.
     */
    val pagingData: LiveData<PagingData<PromotionProductItem>> = Pager(
        config = PagingConfig(PAGE_SIZE, enablePlaceholders = false),
        pagingSourceFactory = {
            PromotionProductsPagingSource(
                promotionId,
                pageType,
                deliveryType,
                viewCode,
                promotionDetail,
                _sortType,
                categoryLevel,
                categoryId,
                _total,
                _isBackfill
            )
        }
    ).liveData.cachedIn(viewModelScope)

    /**
     * pagingData is declared above this block and is initialized first, so the paging setup exists
     * before the first detail load is launched.
     */
    init {
        refresh()
    }

    /**
     * The when is exhaustive over the page types, so a new type will not compile until it gets a
     * sort here.
     */
    private fun getDefaultSortType(pageType: PromotionProductsFragment.PageType) =
        when (pageType) {
            PromotionProductsFragment.PageType.MIP -> ECConstants.PromotionSortType.RECOMMEND
            PromotionProductsFragment.PageType.GWP -> ECConstants.PromotionSortType.LATEST
            PromotionProductsFragment.PageType.BUY_FREE_ONE -> ECConstants.PromotionSortType.LATEST
        }

    /**
     * The request runs on IO, while onEach runs on Main because it sets LiveData values directly.
     * catch sits last, so a failure in either stage ends in the error view.
     */
    private fun loadPromotionDetail(): Flow<PromotionDetail> {
        val promotionType = pageType.promotionType
        val expandFields = ArrayList<String>()
        when (pageType) {
            PromotionProductsFragment.PageType.MIP -> expandFields.add("categories")
            PromotionProductsFragment.PageType.GWP -> {
                expandFields.add("giftProducts")
                expandFields.add("taxonomies")
            }
            PromotionProductsFragment.PageType.BUY_FREE_ONE -> {}
        }

        return flow {
            emit(
                ECShoppingClient.getInstance()
                    .getPromotionDetail(promotionId, promotionType, expandFields, viewCode)
                    .await()
            )
        }
            .flowOn(Dispatchers.IO)
            .onEach { promotionDetail ->
                // init deliveryType for trial
                val deliveryTypes = promotionDetail.deliveryTypes ?: emptyList()
                // Example: with a default of STORE and a list of [HOME, STORE], STORE is kept.
                // With no default and a list of [STORE, FAST_DELIVERY], HOME is missing, so
                // FAST_DELIVERY wins. With an empty or null list, HOME is used.
                var deliveryType = DeliveryType.HOME
                if (defaultDeliveryType == null || defaultDeliveryType !in deliveryTypes) {
                    if (deliveryTypes.isNotEmpty() && DeliveryType.HOME !in deliveryTypes) {
                        deliveryType = when {
                            deliveryTypes.contains(DeliveryType.FAST_DELIVERY) -> DeliveryType.FAST_DELIVERY
                            deliveryTypes.contains(DeliveryType.STORE) -> DeliveryType.STORE
                            else -> DeliveryType.HOME
                        }
                    }
                } else {
                    deliveryType = defaultDeliveryType
                }
                // The cart and the delivery flow receive the same value before the detail is
                // published.
                cart.trialDeliveryType = deliveryType
                _deliveryType.value = deliveryType

                // The detail is set after the delivery type, so observers of the detail already
                // see the chosen delivery.
                _promotionDetail.value = promotionDetail
                _showErrorView.value = false
            }
            .flowOn(Dispatchers.Main)
            .catch { e ->
                _showErrorView.value = true
                // The exception is logged and swallowed, so the flow completes normally and
                // refresh can be called again.
                YCrashManager.logHandledException(e)
            }
    }

    /**
     * Example: updateFilter(null, 0, anything) gives the page's default sort, category 0 and level
     * HOME. The three values are written as separate flow updates.
     */
    fun updateFilter(sortType: PromotionSortType?, categoryId: Int, categoryLevel: CategoryLevel) {
        val sortType = sortType ?: getDefaultSortType(pageType)
        val categoryLevel = if (categoryId == DEFAULT_CATEGORY_ID) DEFAULT_CATEGORY_LEVEL else categoryLevel
        _sortType.value = sortType
        _categoryId.value = categoryId
        _categoryLevel.value = categoryLevel
    }

    // the stored theme color falls back to the primary color, the emitted one is the raw result
    fun computeThemeColor(bitmap: Bitmap?): Flow<Int> = flow {
        // The flow is cold: nothing is computed until it is collected, and each collection
        // recomputes and overwrites the stored color.
        val themeColor = withContext(Dispatchers.Default) {
            BitmapUtils.getThemeColor(bitmap)
        }
        _themeColor.value = if (themeColor == Color.TRANSPARENT) {
            color(R.color.shp_primary)
        } else {
            themeColor
        }
        emit(themeColor)
    }

    fun refresh() {
        // Each call launches a new collection in viewModelScope, and earlier collections keep
        // running.
        loadPromotionDetail().launchIn(viewModelScope)
    }

    /**
     * promotionId and page type are required and throw IllegalArgumentException when absent. The
     * other arguments are optional, and getSerializable results that fail the as? cast are treated
     * as missing.
     */
    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val promotionId = args.getString("arg_promotionId")
                ?: throw IllegalArgumentException("Required value was null.")
            val promotionType = args.getSerializable("arg_promotionType") as? PromotionProductsFragment.PageType
                ?: throw IllegalArgumentException("Required value was null.")
            val deliveryType = args.getSerializable("arg_deliveryType") as? DeliveryType
            val viewCode = args.getString("arg_viewCode")
            val coServerName = args.getString("arg_coServerName")
            // create returns this model whatever modelClass asks for, which is why the cast is
            // unchecked.
            @Suppress("UNCHECKED_CAST")
            return PromotionProductsViewModel(
                promotionId,
                promotionType,
                deliveryType,
                viewCode,
                coServerName
            ) as T
        }
    }
}
