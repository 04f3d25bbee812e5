/*
 * Holds the state for one store's promotion list screen: a paged stream of promotion items and the
 * set of coupon ids the user has already received. The Factory reads an id from the Bundle,
 * fetches the matching ShpStorePromotionListArgs from ECSuperLargeArgsManager and passes its
 * fields to the constructor. The init block then builds a Pager whose paging sources get the same
 * store data. receivedCouponIdSet has no value until setUserCoupons is called after a coupon
 * lookup, and createSearchConditionData separately describes this store as a seller filter.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewmodel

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
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePointActivityList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreTemplate
import com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter.ShpStorePromotionPagingSource
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStorePromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.store.tracking.ShpStorePromotionListTracker
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpStorePromotionListArgs
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperLargeArgsManager
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * 賣場優惠活動列表
 */
class ShpStorePromotionListViewModel(
    /** 賣場 id*/
    val storeId: String,
    /** 賣場資料 */
    val store: ShpStore?,
    /** 賣場禮遇活動 */
    val pointActivities: ShpStorePointActivityList?,
    /** 賣場模板設定 */
    val storeTemplate: ShpStoreTemplate?,
    val topProductUrls: List<String>?,
    /** 紀錄 tracker */
    val tracker: ShpStorePromotionListTracker = ShpStorePromotionListTracker(
        storeId = storeId,
        store = store
    )
) : ViewModel() {

    /**
     * 已領取的優惠券 id set
     */
    private val _receivedCouponIdSet = MutableLiveData<Set<String>>()

    /**
     * 已領取的優惠券 id set，供外部調用的 LiveData
     */
    val receivedCouponIdSet: LiveData<Set<String>> = _receivedCouponIdSet

    /**
     * 更新優惠券查詢結果後設定已領取的優惠券 id set
     */
    fun setUserCoupons(userCoupons: ShpStoreCouponList?) {
        // A null coupon list sets an empty set rather than leaving earlier ids, so each update
        // gives observers a non-null set.
        _receivedCouponIdSet.value = userCoupons?.receivedCouponIdSet ?: setOf()
    }

    /**
     * 建立商品搜尋條件：賣場
     */
    fun createSearchConditionData(): MNCSearchConditionData {
        return MNCSearchConditionData().apply {
            seller = (
                MNCSeller.buildSeller {
                    setId(storeId)
                    // A missing store or store name gives an empty seller name; the seller is
                    // still identified by storeId.
                    setName(store?.getStoreName().orEmpty())
                    setProperty(MNCProperty.Sas)
                }
            )
        }
    }

    /**
     * The unchecked cast to T is reached only after isAssignableFrom confirms that T accepts this
     * view model class.
     */
    @Suppress("UNCHECKED_CAST")
    class Factory(
        private val args: Bundle
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
            modelClass.isAssignableFrom(ShpStorePromotionListViewModel::class.java) -> {
                // The Bundle must carry this id; if it is absent, checkNotNull throws
                // IllegalStateException with the message below.
                val largeArgsId = checkNotNull(args.getString("large_args_id")) {
                    "Can't get `large_args_id` from bundle"
                }
                // A null result from the manager fails this check and throws. A stored object of
                // another type fails the cast with ClassCastException.
                val shpArgs = checkNotNull<ShpStorePromotionListArgs>(
                    ECSuperLargeArgsManager.removeArgs(largeArgsId) as ShpStorePromotionListArgs?
                ) {
                    "Can't get args by `$largeArgsId`"
                }

                // The tracker is not passed, so it takes its default, built from storeId and
                // store.
                ShpStorePromotionListViewModel(
                    storeId = shpArgs.storeId,
                    store = shpArgs.store,
                    pointActivities = shpArgs.pointActivities,
                    storeTemplate = shpArgs.storeTemplate,
                    topProductUrls = shpArgs.topProductUrls,
                ) as T
            }

            else -> error("Can't cast ${modelClass.canonicalName} to ShpStorePromotionListViewModel")
        }
    }

    /**
     * 列表頁面的資料與狀態
     */
    val pagingData: LiveData<PagingData<ShpStorePromotionItem>>

    /**
     * Runs after the property initializers above, so the constructor values are ready when the
     * paging source factory captures them.
     */
    init {
        // Loads 20 items per page, and without placeholders the list holds only items already
        // loaded.
        val pagingConfig = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false
        )

        // The lambda builds a fresh ShpStorePromotionPagingSource each time the Pager asks for
        // one, such as after invalidation, because a PagingSource is not reused once invalidated.
        val pagingLiveData = Pager(
            config = pagingConfig,
            pagingSourceFactory = {
                ShpStorePromotionPagingSource(
                    storeId = storeId,
                    store = store,
                    pointActivities = pointActivities,
                    storeTemplate = storeTemplate,
                    topProductUrls = topProductUrls
                )
            }
        ).liveData

        // Caching in viewModelScope lets a new observer, for example after a configuration change,
        // receive the loaded pages instead of starting a new load; the cache ends when the view
        // model is cleared.
        pagingData = pagingLiveData.cachedIn(viewModelScope)
    }
}
