/*
 * Builds the category L2 home screen as one flat list of UI models, grouped into modules keyed by
 * layout resource id. Four coroutines fetch ads, sub-categories, hot-sale products with coupons,
 * and the go-to-listing entry side by side. Each one stores its modules in a shared synchronized
 * map through updateData, then calls postData. postData flattens the map in module order and
 * publishes the list with a DiffUtil result on the main thread. Wish-list calls flip a product's
 * like flag in the sales chart module and republish, while acquireCoupon reports coupon states as
 * a Flow.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.repository.ShpCategoryL2HomeRepository
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.tracking.ShpCategoryL2HomeTracker
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.ShpAcquireCouponRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.toSalesChartItemsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2GoToListingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartItemsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.toBannersUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.toBrandsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.toCategoryL2CouponsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.toPromotionsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.toSubCategoriesUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.toSubCategoryPreviewsUiModel
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ShpUiModelDiffCallback
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.ecshopping.util.defaultCoroutineExceptionHandler
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShpCategoryL2HomeViewModel(
    private val categoryL1Id: String,
    private val categoryL2Id: String,
    private val categoryTitle: String,
    private val categoryL2repository: ShpCategoryL2HomeRepository,
    private val acquireCouponRepository: ShpAcquireCouponRepository,
    private val productWishListUseCase: ShpProductWishListUseCase,
    val tracker: ShpCategoryL2HomeTracker = ShpCategoryL2HomeTracker(categoryL1Id, categoryL2Id, categoryTitle)
) : ViewModel() {
    /**
     * These layout ids are both the module keys and the display order, and updateData ignores any
     * list whose first viewType is not one of them.
     */
    private val moduleDisplayOrder: Array<Int> = arrayOf(
        R.layout.shp_listitem_banner_carousel,
        R.layout.shp_listitem_category_l2_sub_cateogry,
        R.layout.shp_listitem_category_l2_promotions,
        R.layout.shp_listitem_category_l2_coupons,
        R.layout.shp_listitem_category_l2_brand,
        R.layout.shp_listitem_sales_charts,
        R.layout.shp_listitem_category_l2_sub_cateogry_preview,
        R.layout.shp_listitem_category_l2_go_to_listing
    )

    /**
     * A linked map keeps insertion order, so postData lists modules in moduleDisplayOrder even
     * when they load out of order. Every key starts with an empty list, so the containsKey check
     * in updateData accepts only these modules. The map is synchronized because the loading
     * coroutines write to it from background threads.
     */
    @VisibleForTesting
    val moduleItemMap = Collections.synchronizedMap(linkedMapOf<Int, List<ShpDiffAbleUiModel>>()).also { synchronizedMap ->
        moduleDisplayOrder.forEach { id ->
            synchronizedMap[id] = emptyList()
        }
    }

    /**
     * The public property below reads this delegate while the view model is being constructed, so
     * loadData runs at creation rather than on first observation.
     */
    private val _categoryL2HomeLiveData: MutableLiveData<Pair<List<ShpDiffAbleUiModel>, DiffUtil.DiffResult>> by lazy {
        MutableLiveData<Pair<List<ShpDiffAbleUiModel>, DiffUtil.DiffResult>>().apply {
            loadData()
        }
    }
    val categoryL2HomeLiveData: LiveData<Pair<List<ShpDiffAbleUiModel>, DiffUtil.DiffResult>> = _categoryL2HomeLiveData

    /**
     * Emptied by refreshData through clearCached.
     */
    val savedState = Bundle()

    /**
     * We should clear the cached data before refresh data
     */
    private fun clearCached() {
        savedState.clear()
    }

    /**
     * The four launches are independent. Each posts only after its own modules are stored, so the
     * list can be published several times as sections arrive. A failing or early-returning section
     * leaves its modules empty.
     */
    private fun loadData() {
        viewModelScope.launch(Dispatchers.IO + defaultCoroutineExceptionHandler()) {
            // A null ad response ends this coroutine without posting, so banners, promotions and
            // brands stay empty.
            val categoryL2Ad = categoryL2repository.getCategoryL2Ad(categoryL2Id) ?: return@launch
            val banners = categoryL2Ad.toBannersUiModel()
            val promotions = categoryL2Ad.toPromotionsUiModel()
            val brands = categoryL2Ad.toBrandsUiModel()
            if (banners.isValid()) {
                updateData(banners)
            }
            if (promotions.isValid()) {
                updateData(promotions)
            }
            if (brands.isValid()) {
                updateData(brands)
            }
            postData()
        }

        viewModelScope.launch(Dispatchers.IO + defaultCoroutineExceptionHandler()) {
            val categoryWithChildren = categoryL2repository.getCategoryWithChildrenData(categoryL2Id)
            val subCategories = categoryWithChildren.toSubCategoriesUiModel()
            // Only SUB_CATEGORY_PREVIEW_NUMBER previews are requested, which is 3.
            val subCategoryPreview = categoryWithChildren.toSubCategoryPreviewsUiModel(SUB_CATEGORY_PREVIEW_NUMBER)
            if (subCategories.isValid()) {
                updateData(subCategories)
            }
            if (subCategoryPreview.isNotEmpty()) {
                updateData(subCategoryPreview)
            }
            postData()
        }

        viewModelScope.launch(Dispatchers.IO + defaultCoroutineExceptionHandler()) {
            // A null response ends the coroutine, so neither the coupon module nor the sales chart
            // module is filled.
            val pairs = categoryL2repository.getCategoryHotSaleWithCoupons(categoryL2Id) ?: return@launch
            val productLikedItem = productWishListUseCase.getWishListIds()
            val campaignIds = pairs.campaigns.map { it.id }
            // With no campaigns, no coupon, acquired-coupon or targeting requests are made.
            val campaigns = if (campaignIds.isEmpty()) {
                emptyList()
            } else {
                // The id list is spread into a vararg call, and a null result is treated as an
                // empty coupon list.
                val coupons = acquireCouponRepository.getCouponsByIds(*campaignIds.toTypedArray()) ?: ShpCouponList.EMPTY
                val acquiredCoupons = acquireCouponRepository.getAcquiredCoupons()
                // If the targeting call throws or yields null, NOT_FOUND is used so coupons can
                // still be built.
                val userTargeting = runCatching {
                    ShpShoppingClient.getInstance().getUserTargeting()
                }.getOrNull() ?: ShpUserTargeting.NOT_FOUND
                ShpAcquireCouponItem.transformToUIModel(coupons, acquiredCoupons, userTargeting)
            }
            // Each campaign gets its own async request, so image lookups run in parallel. awaitAll
            // keeps the campaign order. If any request throws, runCatching turns the whole result
            // into an empty list and the coupon module is skipped.
            val appliedProductImageCampaigns = runCatching {
                coroutineScope {
                    campaigns.map {
                        async { acquireCouponRepository.appendCouponAppliedProductImages(listOf(it)).orEmpty() }
                    }.awaitAll().flatten()
                }
            }.getOrNull() ?: emptyList()

            val categoryL2CouponsUiModel = appliedProductImageCampaigns.toCategoryL2CouponsUiModel()
            val salesChartUiModel = pairs.products.toSalesChartItemsUiModel(productLikedItem)
            if (categoryL2CouponsUiModel.isValid()) {
                updateData(categoryL2CouponsUiModel)
            }
            if (salesChartUiModel.isValid()) {
                updateData(salesChartUiModel)
            }
            postData()
        }

        // This entry needs no network data, so it is added and posted on every load.
        viewModelScope.launch(Dispatchers.Default + defaultCoroutineExceptionHandler()) {
            updateData(ShpCategoryL2GoToListingUiModel())
            postData()
        }
    }

    /**
     * The work runs on Main so that reading the previous list, diffing and setting the value
     * happen on one thread. On the first post the old list is empty, so every item is diffed as an
     * insertion.
     */
    private fun postData() {
        viewModelScope.launch(Dispatchers.Main + defaultCoroutineExceptionHandler()) {
            val oldItem = _categoryL2HomeLiveData.value?.first ?: emptyList()
            // Values come out in map insertion order, which is the module display order, and empty
            // modules add nothing.
            val newData = moduleItemMap.values.flatten()
            val diffResult = DiffUtil.calculateDiff(ShpUiModelDiffCallback(oldItem, newData))
            _categoryL2HomeLiveData.value = Pair(newData, diffResult)
        }
    }

    @VisibleForTesting
    fun updateData(diffAbleUiModel: ShpDiffAbleUiModel) {
        updateData(listOf(diffAbleUiModel))
    }

    /**
     * Thread safety not guaranteed.
     */
    @VisibleForTesting
    fun updateData(diffAbleUiModels: List<ShpDiffAbleUiModel>?) {
        if (diffAbleUiModels.isNullOrEmpty()) return
        // The first item's viewType picks the module, and the whole list replaces that module. For
        // example, a list starting with a sales chart model overwrites the sales chart entry.
        val viewType = diffAbleUiModels.first().viewType
        if (!moduleItemMap.containsKey(viewType)) return
        moduleItemMap[viewType] = diffAbleUiModels
    }

    /**
     * Only the first model of the sales chart module is checked. Nothing is posted if it is
     * missing, has no items, or lacks the product id.
     */
    private fun updateHotSaleProductLikeStatus(productId: String, isLiked: Boolean) {
        val salesChartsUiModels = moduleItemMap[R.layout.shp_listitem_sales_charts]?.getOrNull(0)
        if (salesChartsUiModels !is ShpSalesChartItemsUiModel) return
        if (salesChartsUiModels.items.isNotEmpty()) {
            val product = salesChartsUiModels.items.find { it.id == productId } ?: return
            // The flag is changed on the existing item object, not on a copy.
            product.isLiked = isLiked
            postData()
        }
    }

    fun addToWishList(productId: String, uiFallbackAction: () -> Unit) {
        viewModelScope.launch {
            // uiFallbackAction runs on Main only when the use case reports that the add did not
            // complete.
            val completed = productWishListUseCase.addToWishList(productId)
            if (completed) {
                updateHotSaleProductLikeStatus(productId, isLiked = true)
            } else {
                withContext(Dispatchers.Main) {
                    uiFallbackAction()
                }
            }
        }
    }

    fun removeFromWishList(productId: String) {
        viewModelScope.launch {
            // A failed removal changes nothing and gives no feedback.
            val completed = productWishListUseCase.removeFromWishList(productId)
            if (completed) {
                updateHotSaleProductLikeStatus(productId, isLiked = false)
            }
        }
    }

    /**
     * The flow is cold, so each collection runs the acquire request again. The item is marked
     * acquired and ACQUIRING is emitted before the request returns.
     */
    fun acquireCoupon(acquireCouponItem: ShpAcquireCouponItem): Flow<ShpCouponView.Status> = flow {
        val campaignId = acquireCouponItem.campaignId ?: return@flow
        acquireCouponItem.setAcquired()
        emit(ShpCouponView.Status.ACQUIRING)
        val coupon = try {
            withContext(Dispatchers.IO) {
                acquireCouponRepository.acquireCoupon(campaignId, acquireCouponItem.viewCode)
            }
        } catch (e: Exception) {
            acquireCouponItem.setAcquirable()
            emit(ShpCouponView.Status.ACQUIRABLE)
            showFujiToast(R.string.shp_coupon_acquire_fail, 1)
            return@flow
        }
        // A missing campaign id, or an error that is not "already acquired", reverts the item
        // silently. An already-acquired error falls through and counts as success.
        if (coupon.campaignId.isNullOrEmpty() || (coupon.error != null && !coupon.isAlreadyAcquired)) {
            acquireCouponItem.setAcquirable()
            emit(ShpCouponView.Status.ACQUIRABLE)
            return@flow
        }
        emit(ShpCouponView.Status.ACQUIRED)
        acquireCouponItem.setAvailableMessage(ECSuperEnvironment.context)
        showFujiToast(R.string.shp_coupon_state_acquired, 2)
    }

    /**
     * Modules are reset to empty lists instead of being removed, so updateData still accepts their
     * keys. The published list stays on screen until the reload's first postData diffs it against
     * the new data.
     */
    fun refreshData() {
        clearCached()
        moduleItemMap.forEach { (module, _) ->
            moduleItemMap[module] = emptyList()
        }
        loadData()
    }

    private fun showFujiToast(
        @StringRes resId: Int,
        toastStyle: Int
    ) {
        // The toast is shown from viewModelScope, so acquireCoupon keeps emitting without waiting
        // for it.
        viewModelScope.launch {
            ShpViewUtils.showFujiToast(resId, toastStyle)
        }
    }

    companion object {
        private const val SUB_CATEGORY_PREVIEW_NUMBER = 3
    }
}
