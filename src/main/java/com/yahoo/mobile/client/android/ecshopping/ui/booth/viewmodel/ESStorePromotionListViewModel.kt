/*
 * Builds the paged promotion list for one store and tracks which of that store's coupons the user
 * has received. Factory reads the store id and the optional store data from a Bundle and passes
 * them to the constructor. The constructor values then go into every ESStorePromotionPagingSource
 * that the Pager creates. The paging stream is cached in viewModelScope, so it lasts as long as
 * the ViewModel does. The received-coupon set is filled only by setUserCoupons and is read through
 * receivedCouponIdSet.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPointActivities
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCoupons
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreTemplate
import com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter.ESStorePromotionPagingSource
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.IPromotionItem
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ESStorePromotionListViewModel(
    val storeId: String,
    val store: ESStore?,
    val pointActivities: ESPointActivities?,
    val storeTemplate: StoreTemplate?,
    val topProductUrls: List<String>?,
) : ViewModel() {
    /**
     * Holds no value until setUserCoupons is first called, so observers get nothing before then.
     */
    private val _receivedCouponIdSet = MutableLiveData<Set<String>>()

    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ESStorePromotionListViewModel::class.java)) {
                // A missing "storeId" key makes error throw IllegalStateException, so the
                // ViewModel is never created without an id.
                val id = args.getString("storeId")
                    ?: error("Can't get store ID")
                // Unlike the fields below, "store" is read without a containsKey check, so
                // getString may hand null to GsonDataModel.parse.
                val store = args.getString("store")
                    .let { GsonDataModel.parse(it, ESStore::class.java) }
                // An absent key gives null without calling the parser; a present key is parsed
                // from its JSON string.
                val pointActivities = if (args.containsKey("pointActivities")) {
                    args.getString("pointActivities")
                        .let { GsonDataModel.parse(it, ESPointActivities::class.java) }
                } else {
                    null
                }
                val storeTemplate = if (args.containsKey("storeTemplate")) {
                    args.getString("storeTemplate")
                        .let { GsonDataModel.parse(it, StoreTemplate::class.java) }
                } else {
                    null
                }
                val topProductUrls = if (args.containsKey("topProducts")) {
                    args.getStringArrayList("topProducts")
                } else {
                    null
                }
                // The cast to T is unchecked, but the isAssignableFrom check above makes it hold
                // for this class.
                @Suppress("UNCHECKED_CAST")
                return ESStorePromotionListViewModel(
                    id,
                    store,
                    pointActivities,
                    storeTemplate,
                    topProductUrls
                ) as T
            }
            // Asking this factory for any other ViewModel class throws.
            error("Can't cast ${modelClass.canonicalName} to ESStorePromotionListViewModel")
        }
    }

    /**
     * The lambda builds a new paging source each time the Pager needs one, such as after an
     * invalidation, because Paging 3 sources cannot be reused. Pages hold 20 items and there are
     * no placeholders. cachedIn keeps loaded pages across re-observation, for example after a
     * configuration change.
     */
    val pagingData: LiveData<PagingData<IPromotionItem>> = Pager(
        config = PagingConfig(pageSize = 20, enablePlaceholders = false),
        pagingSourceFactory = {
            ESStorePromotionPagingSource(
                storeId,
                store,
                pointActivities,
                storeTemplate,
                topProductUrls
            )
        }
    ).liveData.cachedIn(viewModelScope)

    val receivedCouponIdSet: LiveData<Set<String>> = _receivedCouponIdSet

    /**
     * Limits a search to this store as a seller with the Sas property. The name falls back to an
     * empty string when store is null.
     */
    fun createSearchConditionData(): MNCSearchConditionData = MNCSearchConditionData().apply {
        seller = MNCSeller.buildSeller {
            setId(storeId)
            setName(store?.getStoreName() ?: "")
            setProperty(MNCProperty.Sas)
        }
    }

    fun setUserCoupons(storeCoupons: StoreCoupons?) {
        // A null StoreCoupons publishes an empty set. Setting LiveData.value requires the main
        // thread.
        _receivedCouponIdSet.value = storeCoupons?.getReceivedCouponIdSet() ?: setOf()
    }
}
