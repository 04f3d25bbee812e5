/*
 * Builds the list shown on the category L2 home screen by loading several modules in parallel
 * coroutines and posting one flattened list together with a DiffUtil result. Each module has a
 * fixed slot in an ordered map keyed by layout id; loaders fill their slots through updateData and
 * then call postData, which diffs the new flattened list against the last posted one on the main
 * thread. Loading starts while the view model is built, because the public LiveData property reads
 * the lazy one. Wish-list changes and coupon acquisition change items in place and then repost or
 * emit status.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.UserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.CouponView
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.repository.ICategoryL2HomeRepository
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.IAcquireCouponRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.AcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2GoToListingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.SalesChartItemsUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.salescharts.toSalesChartItemsUiModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECAcquireCouponStatus
import com.yahoo.mobile.client.android.ecshopping.uimodels.toBannersUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.toBrandsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.toCategoryL2CouponsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.toPromotionsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.toSubCategoriesUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.toSubCategoryPreviewsUiModel
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.UiModelDiffCallback
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.ecshopping.util.defaultCoroutineExceptionHandler
import io.reactivex.Single
import io.reactivex.functions.Function3
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle

class CategoryL2HomeViewModel(
    application: Application,
    private val l2CategoryId: String,
    private val categoryL2repository: ICategoryL2HomeRepository,
    internal val acquireCouponRepository: IAcquireCouponRepository,
    private val productWishListUseCase: ProductWishListUseCase
) : AndroidViewModel(application) {

    companion object {
        /**
         * Passed to toSubCategoryPreviewsUiModel as its count argument.
         */
        private const val SUB_CATEGORY_PREVIEW_NUMBER = 3
    }

    // Modules the category L2 home shows, in display order.
    private val moduleDisplayOrder = arrayOf(R.layout.shp_listitem_banner_carousel,
                R.layout.shp_listitem_category_l2_sub_cateogry,
                R.layout.shp_listitem_category_l2_promotions,
                R.layout.shp_listitem_category_l2_coupons,
                R.layout.shp_listitem_category_l2_brand,
                R.layout.shp_listitem_sales_charts,
                R.layout.shp_listitem_category_l2_sub_cateogry_preview,
                R.layout.shp_listitem_category_l2_go_to_listing)

    // Key : The value of UiModel ViewType.  (See DiffAbleUiModel.getViewType)
    // Value : UiModels list.
    private val mutableModuleItemMap = Collections.synchronizedMap(LinkedHashMap<Int, List<DiffAbleUiModel>>()).apply {
        // Seeding every key with an empty list fixes the LinkedHashMap iteration order to
        // moduleDisplayOrder whatever order the loaders finish in; updateData also ignores any
        // type not seeded here.
        for (typeId in moduleDisplayOrder) {
            this[typeId] = emptyList()
        }
    }

    /**
     * Creating the LiveData calls loadData, so the first read of this property starts loading.
     */
    private val mutableCategoryL2HomeLiveData by lazy {
        MutableLiveData<Pair<List<DiffAbleUiModel>, DiffUtil.DiffResult>>().also {
            loadData()
        }
    }

    // Live data for UI.
    val categoryL2HomeLiveData: LiveData<Pair<List<DiffAbleUiModel>, DiffUtil.DiffResult>> = mutableCategoryL2HomeLiveData

    /**
     * Cleared by refreshData through clearCached.
     */
    val savedState: Bundle = Bundle()

    /**
     * Exposes the same synchronized map to tests, not a copy.
     */
    @VisibleForTesting
    val moduleItemMap
        get() = mutableModuleItemMap

    /**
     * Four independent coroutines, each posting after its own modules; a null result or an
     * exception leaves that coroutine's slots empty without stopping the others.
     */
    private fun loadData() {
        viewModelScope.launch(Dispatchers.IO + defaultCoroutineExceptionHandler()) {
            // A null ad skips banners, promotions and brands together, and nothing is posted from
            // this coroutine.
            val l2Ad = categoryL2repository.getCategoryL2Ad(l2CategoryId) ?: return@launch

            val bannerUiModel = l2Ad.toBannersUiModel()
            val couponUiModel = l2Ad.toPromotionsUiModel()
            val brandUiModel = l2Ad.toBrandsUiModel()

            // Only models that report isValid replace their slot; an invalid one leaves the slot
            // as it was.
            if (bannerUiModel.isValid()) {
                updateData(bannerUiModel)
            }
            if (couponUiModel.isValid()) {
                updateData(couponUiModel)
            }
            if (brandUiModel.isValid()) {
                updateData(brandUiModel)
            }

            postData()
        }

        viewModelScope.launch(Dispatchers.IO + defaultCoroutineExceptionHandler()) {
            // A null tree leaves both the sub-category slot and the preview slot empty.
            val categoryJsonTreeNode = categoryL2repository.getCategoryWithChildrenData(l2CategoryId) ?: return@launch

            val categoryL2subUiModel = categoryJsonTreeNode.toSubCategoriesUiModel()
            val categoryL2subPreviewUiModel =
                categoryJsonTreeNode.toSubCategoryPreviewsUiModel(SUB_CATEGORY_PREVIEW_NUMBER)

            if (categoryL2subUiModel.isValid()) {
                updateData(categoryL2subUiModel)
            }

            // The previews arrive as a list, all stored under the viewType of its first item.
            if (categoryL2subPreviewUiModel.isNotEmpty()) {
                updateData(categoryL2subPreviewUiModel)
            }

            postData()
        }

        // Weekly hot sale in category L2 home.
        viewModelScope.launch(Dispatchers.IO + defaultCoroutineExceptionHandler()) {
            val hotSale = categoryL2repository.getCategoryHotSaleWithCoupons(l2CategoryId) ?: return@launch

            // Wish-list ids are passed into the sales chart mapping below.
            val displayAcquiredProductSet = productWishListUseCase.getWishListIds()

            // Campaigns with a null id are dropped before the coupon lookup.
            val campaignIds: Array<String> = hotSale.campaigns.mapNotNull { it.id }.toTypedArray()
            val couponsSingle: Single<ECCouponList> = acquireCouponRepository.getCouponsByIds(*campaignIds)
            val acquiredCouponsSingle: Single<ECCouponList> = acquireCouponRepository.getAcquiredCoupons()

            // Failures and null results both become NOT_FOUND, so this Single never errors and
            // cannot fail the zip.
            val userTargetingSingle: Single<UserTargeting> = rxSingle {
                try {
                    // Making UserTargeting to be optional so that if it fails above the rest still works
                    ECShoppingClient.getInstance().getUserTargeting()
                        ?: UserTargeting.NOT_FOUND
                } catch (e: Exception) {
                    UserTargeting.NOT_FOUND
                }
            }

            // zip waits for all three sources; an error from either coupon Single fails the whole
            // result.
            val mergedSingle: Single<List<AcquireCouponItem>> = Single.zip(
                couponsSingle,
                acquiredCouponsSingle,
                userTargetingSingle,
                Function3<ECCouponList, ECCouponList, UserTargeting, List<AcquireCouponItem>> { coupons, acquiredCoupons, userTargeting -> AcquireCouponItem.transformToUIModel(coupons, acquiredCoupons, userTargeting) }
            )

            // onErrorReturnItem covers the zip and the image lookup, so any failure there turns
            // into an empty list and the weekly hot products below still load.
            val productIconsSingle: Single<List<AcquireCouponItem>> =
                mergedSingle.flatMap(acquireCouponRepository::appendCouponAppliedProductImages)
                    .onErrorReturnItem(emptyList())

            // Suspends this IO coroutine until the Rx chain finishes.
            val acquireItems = productIconsSingle.await()

            val couponsUiModel = acquireItems.toCategoryL2CouponsUiModel()
            val weeklyHotProductUiModel = hotSale.products.toSalesChartItemsUiModel(displayAcquiredProductSet)

            if(couponsUiModel.isValid()) {
                updateData(couponsUiModel)
            }
            if (weeklyHotProductUiModel.isValid()) {
                updateData(weeklyHotProductUiModel)
            }
            postData()
        }

        // Needs no network, so the go-to-listing module is always added once per load.
        viewModelScope.launch(Dispatchers.Default + defaultCoroutineExceptionHandler()) {
            val categoryL2GoToListingUiModel = CategoryL2GoToListingUiModel()
            updateData(categoryL2GoToListingUiModel)
            postData()
        }
    }
    /**
     * Reads the first entry of the sales chart slot, flips isLiked on the matching product in
     * place and reposts; an unknown productId returns without posting.
     */
    private fun updateHotSaleProductLikeStatus(productId: String, liked: Boolean) {
        // Hot Product only in position 0;
        val item = mutableModuleItemMap[R.layout.shp_listitem_sales_charts]?.get(0)
        if (item is SalesChartItemsUiModel && item.items.isNotEmpty()) {
            val updateHotSaleProduct = item.items.firstOrNull { it.id == productId } ?: return
            updateHotSaleProduct.isLiked = liked
            postData()
        }
    }


    // Reset to default state and reload data.
    fun refreshData() {
        // Slots are set back to empty lists rather than removed, so their keys and display order
        // survive the reload.
        clearCached()
        // Replacing the value of an existing key is not a structural change, so writing while
        // iterating the map is allowed here.
        for ((typeId, _) in mutableModuleItemMap) {
            mutableModuleItemMap[typeId] = emptyList()
        }
        loadData()
    }

    @VisibleForTesting
    fun updateData(diffAbleUiModel: DiffAbleUiModel) {
        // Wraps one model so it goes through the same slot checks as a list.
        updateData(Collections.singletonList(diffAbleUiModel))
    }

    @VisibleForTesting
    fun updateData(uiModels: List<DiffAbleUiModel>?) {
        // Null or empty input leaves the slot's previous content untouched.
        if (uiModels.isNullOrEmpty()) {
            return
        }

        // The whole list is stored under the first item's viewType; for example a list of three
        // sub-category previews lands in the preview layout slot.
        val uiModelTypeId = uiModels.first().viewType
        // invalid mutableModuleItemMap key
        if (!mutableModuleItemMap.containsKey(uiModelTypeId)) {
            return
        }
        mutableModuleItemMap[uiModelTypeId] = uiModels
    }

    private fun clearCached() {
        savedState.clear()
    }

    /**
     * Each loader posts on its own, so the screen fills in step by step; every post is diffed
     * against whatever value was set last.
     */
    private fun postData() {
        // Runs on Main because LiveData.value may only be set on the main thread.
        viewModelScope.launch(Dispatchers.Main + defaultCoroutineExceptionHandler()) {
            // First value will be emptyList for calculate diff result.
            val oldUiModels = mutableCategoryL2HomeLiveData.value?.first ?: emptyList()

         // Send current states, including empty modules
            val displayUiModels = mutableModuleItemMap.values.flatten()

            // On the first post the old list is empty, so the diff reports every item as inserted.
            val diffResult = DiffUtil.calculateDiff(UiModelDiffCallback(oldUiModels, displayUiModels))

            mutableCategoryL2HomeLiveData.value = Pair(displayUiModels, diffResult)
        }
    }

    /**
     * Launched on viewModelScope, so no toast is shown once the scope is cleared.
     */
    internal fun showFujiToast(@StringRes resId: Int, toastStyle: Int) {
        viewModelScope.launch {
            ViewUtils.showFujiToast(resId, toastStyle)
        }
    }

    /**
     * A cold flow: each collect runs the request again. A null campaignId completes with no
     * emission; otherwise the item is marked acquired before the request and ACQUIRING is emitted
     * first.
     */
    fun acquireCoupon(acquireCouponItem: AcquireCouponItem) : Flow<CouponView.Status>  = flow {
        val campaignId = acquireCouponItem.campaignId ?: return@flow
        acquireCouponItem.setAcquired()

        emit(CouponView.Status.ACQUIRING)

        // Any exception puts the item back to acquirable, emits ACQUIRABLE, shows the failure
        // toast with style 1 and ends the flow.
        val lastResponse = try {
            withContext(Dispatchers.IO) {
                acquireCouponSingle(acquireCouponRepository, campaignId).await()
            }
        } catch (e: Exception) {
            acquireCouponItem.setAcquirable()
            emit(CouponView.Status.ACQUIRABLE)
            showFujiToast(R.string.shp_coupon_acquire_fail, 1)
            return@flow
        }

        // Success needs a non-empty campaignId and either no error or an already-acquired
        // response; an already-acquired error still counts as ACQUIRED.
        if (lastResponse.campaignId.isNullOrEmpty().not() && (lastResponse.error == null || lastResponse.isAlreadyAcquired())) {
            emit(CouponView.Status.ACQUIRED)
            acquireCouponItem.setAvailableMessage(getApplication())
            showFujiToast(R.string.shp_coupon_state_acquired, 2)
        } else {
            acquireCouponItem.setAcquirable()
            emit(CouponView.Status.ACQUIRABLE)
        }
    }

    /**
     * On a false result the caller's fallback runs on Main; on success the hot-sale product is
     * marked liked.
     */
    fun addToWishList(productId: String, uiFallbackAction: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO + defaultCoroutineExceptionHandler()) {
            if (productWishListUseCase.addToWishList(productId)) {
                updateHotSaleProductLikeStatus(productId, true)
            } else {
                withContext(Dispatchers.Main) {
                    uiFallbackAction()
                }
            }
        }
    }

    /**
     * A false result is ignored here, so no fallback runs.
     */
    fun removeFromWishList(productId: String) {
        viewModelScope.launch(Dispatchers.IO + defaultCoroutineExceptionHandler()) {
            if (productWishListUseCase.removeFromWishList(productId)) {
                updateHotSaleProductLikeStatus(productId, false)
            }
         }
    }
}

/**
 * Acquires the coupon of [campaignId]; the category page passes no hidden key.
 */
private fun acquireCouponSingle(
    repository: IAcquireCouponRepository,
    campaignId: String
): Single<ECAcquireCouponStatus> = repository.acquireCoupon(campaignId, null)
