/*
 * Holds the state of a promotion products screen: it loads the promotion detail, keeps the sort
 * and category filters, a trial cart and Compose-observable UI flags, and feeds a paged product
 * list. Creating the model runs refresh, which loads the detail first and then publishes a refresh
 * Event. The Pager's factory hands each new paging source the live delivery type, detail, filter,
 * total and backfill holders, so every new source reads whatever values those holders contain when
 * it runs. Add-to-cart, trial, combo-pack and product lookups are returned as flows and run on IO
 * when collected.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewmodel

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants.CategoryLevel
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants.PromotionSortType
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionTrialResponse
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment.PageType
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsPagingSource
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser.ShpRemovableSpec
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.tracking.ShpPromotionProductsTracker
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.trial.ShpPromotionProductsTrialCart
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.uimodel.ShpPromotionProductItem
import com.yahoo.mobile.client.android.ecshopping.usecase.cart.ShpAddToCartFailUseCase
import com.yahoo.mobile.client.android.ecshopping.usecase.promotion.ShpGetPromotionDetailUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils
import com.yahoo.mobile.client.android.ecshopping.sql.ShpStartSellRemindManager
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.Dispatchers.Default
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Only the promotion id, page type, default delivery type, view code and server name come from
 * outside; provideFactory fills them from the fragment arguments, and the use cases and tracker
 * keep their default instances.
 */
class ShpPromotionProductsViewModel(
    val promotionId: String,
    val pageType: ShpPromotionProductsFragment.PageType,
    private val getPromotionDetailUseCase: ShpGetPromotionDetailUseCase = ShpGetPromotionDetailUseCase(),
    private val defaultDeliveryType: ShpDeliveryType?,
    val viewCode: String?,
    val coServerName: String?,
    val addToCartFailUseCase: ShpAddToCartFailUseCase = ShpAddToCartFailUseCase(string(R.string.shp_hint_add_into_cart_error)),
    val tracker: ShpPromotionProductsTracker = ShpPromotionProductsTracker()
) : ViewModel() {

    /**
     * Supplies the request bodies for addToCart and getPromotionTrial; loadPromotionDetail sets
     * its trialDeliveryType from the loaded detail.
     */
    val cart = ShpPromotionProductsTrialCart()

    /**
     * Starts at the delivery type from the arguments and is replaced by the one returned with the
     * promotion detail.
     */
    private val _deliveryType = MutableStateFlow<ShpDeliveryType?>(defaultDeliveryType)
    val deliveryType: StateFlow<ShpDeliveryType?> = _deliveryType

    private val _promotionDetail = MutableLiveData<ShpPromotionDetail?>(null)
    val promotionDetail: LiveData<ShpPromotionDetail?> = _promotionDetail

    /**
     * Not exposed publicly; only updateFilter changes it, and the paging source receives the
     * mutable flow.
     */
    private val _sortType = MutableStateFlow(getDefaultSortType(pageType))
    private val _categoryLevel = MutableStateFlow(DEFAULT_CATEGORY_LEVEL)
    val categoryLevel: StateFlow<CategoryLevel> = _categoryLevel

    private val _categoryId = MutableStateFlow(DEFAULT_CATEGORY_ID)
    val categoryId: StateFlow<Int> = _categoryId

    private val _showErrorView = MutableLiveData<Boolean>()
    val showErrorView: LiveData<Boolean> = _showErrorView

    private val _isBackfill = MutableStateFlow(false)
    val isBackfill: StateFlow<Boolean> = _isBackfill

    /**
     * Nothing in this class writes _total or _isBackfill after creating them; both mutable flows
     * are passed to the paging source.
     */
    private val _total = MutableStateFlow<Int?>(null)
    val total: StateFlow<Int?> = _total

    /**
     * Holds the latest reminder lookup, so that a newer call to renderNotifyMeWhenStartButton
     * cancels an older one and the older result can't overwrite isInRemind.
     */
    private var reminderJob: Job? = null

    /**
     * Stays at INVALID_THEME_COLOR until computeThemeColor finishes successfully.
     */
    var themeColor by mutableIntStateOf(INVALID_THEME_COLOR)

    val pagingCount = MutableStateFlow(0)

    /**
     * Each call to refreshPagingSource() stores a new Event instance here.
     */
    var refreshPagingSource by mutableStateOf<Event<Unit>?>(null)

    var showRefreshing by mutableStateOf(false)

    val removableSpecs = mutableStateListOf<ShpRemovableSpec>()

    var isQualified by mutableStateOf(false)

    var isInRemind by mutableStateOf(false)

    var promotionTrial by mutableStateOf<ShpPromotionTrialResponse?>(null)

    var containerVisible by mutableStateOf(true)

    /**
     * Starts hidden but with showOption true, which differs from the data class defaults.
     */
    var emptyContentState by mutableStateOf(EmptyContentState(show = false, showOption = true))

    /**
     * The pages hold 10 items and use no placeholders. The factory runs on each invalidation and
     * builds a new source from the current holders. cachedIn keeps the loaded pages in
     * viewModelScope, so new collectors reuse them instead of reloading.
     */
    val pagingData: Flow<PagingData<ShpPromotionProductItem>> = Pager(
        PagingConfig(
            pageSize = 10,
            enablePlaceholders = false
        ),
        pagingSourceFactory = {
            ShpPromotionProductsPagingSource(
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
    )
        .flow
        .cachedIn(viewModelScope)

    /**
     * Starts loading the detail and the first refresh signal as soon as the model is created.
     */
    init {
        refresh()
    }

    /**
     * For example, MIP defaults to RECOMMEND, while GWP and BUY_FREE_ONE default to LATEST. The
     * when is exhaustive, so adding a PageType forces a choice here.
     */
    private fun getDefaultSortType(pageType: ShpPromotionProductsFragment.PageType): PromotionSortType {
        return when (pageType) {
            PageType.MIP -> {
                PromotionSortType.RECOMMEND
            }

            PageType.GWP,
            PageType.BUY_FREE_ONE -> {
                PromotionSortType.LATEST
            }
        }
    }

    /**
     * A cold flow: the cart request is built only when the flow is collected, from the cart's
     * contents at that moment. Exceptions are emitted as Result.failure instead of being thrown.
     */
    fun addToCart(shippingId: Int): Flow<Result<ShpAddToCartResult>> {
        return flow {
            val result = runCatching {
                ShpShoppingClient.getInstance().addToCart(shippingId, cart.createAddToCartRequest())
            }
            emit(result)
        }.flowOn(IO)
    }

    /**
     * The !! turns a null response into an exception, which runCatching emits as a failure.
     */
    fun getPromotionTrial(): Flow<Result<ShpPromotionTrialResponse>> = flow {
        val result = runCatching {
            ShpShoppingApiClient.getInstance().mapiService.getPromotionTrial(cart.createTrialRequest())!!
        }
        emit(result)
    }.flowOn(IO)

    /**
     * Reads promotionDetail.value when the coroutine runs, not when the detail changes later. If
     * the lookup fails, isInRemind keeps its previous value.
     */
    fun renderNotifyMeWhenStartButton() {
        reminderJob?.cancel()
        reminderJob = null

        reminderJob = viewModelScope.launch {
            runCatching {
                withContext(IO) {
                    ShpStartSellRemindManager.getInstance().hasReminder(promotionDetail.value)
                }
            }.onSuccess { isRemind -> isInRemind = isRemind }
        }
    }

    /**
     * Sets showRefreshing to true; nothing in this class sets it back to false.
     */
    fun refreshPagingSource() {
        showRefreshing = true
        refreshPagingSource = Event(Unit)
    }

    /**
     * The detail is loaded before the refresh signal, so new paging sources see the updated detail
     * and delivery type. The refresh signal is still sent when the load fails.
     */
    fun refresh() {
        viewModelScope.launch {
            loadPromotionDetail()
            refreshPagingSource()
        }
    }

    /**
     * It only updates the flows and starts no refresh itself. A category id equal to
     * DEFAULT_CATEGORY_ID forces the HOME level, whatever level is passed. For example,
     * updateFilter(null, 0, X) gives the page type's default sort and HOME.
     */
    fun updateFilter(sortType: PromotionSortType?, categoryId: Int, categoryLevel: CategoryLevel) {
        _sortType.value = sortType ?: getDefaultSortType(pageType)
        _categoryId.value = categoryId
        _categoryLevel.value = if (categoryId == DEFAULT_CATEGORY_ID) {
            DEFAULT_CATEGORY_LEVEL
        } else {
            categoryLevel
        }
    }

    /**
     * A null bitmap, or a bitmap from which only TRANSPARENT is extracted, ends up as the primary
     * color. The extraction runs on Default, and a failure leaves themeColor unchanged.
     */
    fun computeThemeColor(bitmap: Bitmap?) {
        viewModelScope.launch {
            runCatching {
                if (bitmap == null) {
                    Color.TRANSPARENT
                } else {
                    withContext(Default) {
                        ShpBitmapUtils.getThemeColor(bitmap)
                    }
                }.let { color ->
                    // Fall back to the primary color when no color could be extracted
                    themeColor = if (color == Color.TRANSPARENT) {
                        color(R.color.shp_primary)
                    } else {
                        color
                    }
                }
            }.onFailure {
                Log.getStackTraceString(it)
            }
        }
    }

    /**
     * Passes the product id as a string, false, and the product's own view code, not the model's
     * viewCode.
     */
    fun getComboPackProducts(product: ShpPromotionProduct) = ShpShoppingClient.getInstance()
        .getComboPackProducts(product.id.toString(), false, product.viewCode)

    /**
     * Always sorts by LATEST and uses the given delivery type and category arguments rather than
     * the model's filter state. Mapping each value to Result.success and catching into
     * Result.failure means collectors receive errors instead of exceptions.
     */
    fun getPromotionProducts(
        deliveryType: ShpDeliveryType,
        categoryLevel: CategoryLevel?,
        categoryId: Int?,
        taxonomyId: Int?,
        ) = ShpShoppingClient.getInstance()
        .getPromotionProducts(
            promotionId,
            pageType.promotionType,
            deliveryType,
            PromotionSortType.LATEST,
            0,
            1,
            categoryLevel,
            categoryId,
            taxonomyId,
            viewCode
        )
        .map<_, Result<ShpPromotionProducts>> { Result.success(it) }
        .catch { emit(Result.failure<ShpPromotionProducts>(it)) }
        .flowOn(IO)

    /**
     * Each page type requests a different set of includes from the use case. The use case returns
     * a pair of delivery type and detail. On failure the error view is shown, the exception is
     * logged and null is returned; on success the cart, the delivery type and the detail are
     * updated and the error view is hidden. LiveData is set with .value, so this must run on the
     * main thread, as viewModelScope coroutines do.
     */
    private suspend fun loadPromotionDetail(): ShpPromotionDetail? {
        val promotionProductsType = pageType.promotionType
        val includes = arrayListOf<String>().apply {
            when (pageType) {
                PageType.MIP -> {
                    add("categories")
                }

                PageType.GWP -> {
                    add("giftProducts")
                    add("taxonomies")
                }

                PageType.BUY_FREE_ONE -> {
                    add("giftProducts")
                    add("taxonomies")
                    add("categories")
                    add("longDescription")
                }
            }
        }
        return getPromotionDetailUseCase(promotionId, promotionProductsType, includes, defaultDeliveryType, viewCode).onFailure {
            _showErrorView.value = true
            YCrashManager.logHandledException(it)
        }.getOrNull()?.let {
            cart.trialDeliveryType = it.first
            _deliveryType.value = it.first
            _promotionDetail.value = it.second
            _showErrorView.value = false
            it.second
        }
    }

    /**
     * Shown, or not, when the list has no content. showOption and text stay with the UI that reads
     * this state.
     */
    data class EmptyContentState(
        val show: Boolean = false,
        val showOption: Boolean = false,
        val text: String = ""
    )

    /**
     * Category id 0 together with the HOME level marks the unfiltered state that updateFilter
     * falls back to.
     */
    companion object {
        private const val TAG = "ShpPromotionProductsViewModel"
        private const val DEFAULT_CATEGORY_ID = 0
        private val DEFAULT_CATEGORY_LEVEL = CategoryLevel.HOME
        private const val INVALID_THEME_COLOR = -1

        /**
         * Reads the arguments the fragment's newInstance wrote; delivery_type may be missing.
         */
        @Suppress("DEPRECATION")
        private fun createInitializer(args: Bundle): ShpPromotionProductsViewModel =
            ShpPromotionProductsViewModel(
                promotionId = args.getString("promotion_id").orEmpty(),
                pageType = args.getSerializable("promotion_type") as ShpPromotionProductsFragment.PageType,
                defaultDeliveryType = args.getSerializable("delivery_type") as? ShpDeliveryType,
                viewCode = args.getString("view_code"),
                coServerName = args.getString("co_server_name")
            )

        /**
         * Every model the factory creates reads the same bundle. A missing promotion_id becomes an
         * empty string, but a missing or mistyped promotion_type makes the cast throw.
         */
        fun provideFactory(args: Bundle): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    createInitializer(args)
                }
            }
        }
    }
}
