/*
 * Loads the data for a store's main page on the IO dispatcher and hands it to a
 * ShpStoreMainPageFragment. fetch builds one ShpStoreMainPage from the store, coupon, promotion,
 * point-activity and template results. On success it copies each field onto the fragment and
 * notifies it. Any exception thrown during the load instead shows an error toast and the no-result
 * view.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpStoreMainPage
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ESStoreFetcher(
    private val esStore: ShpStore?,
    private val storeId: String,
    private val fragment: ShpStoreMainPageFragment,
) {
    suspend fun fetch() {
        runCatching {
            withContext(Dispatchers.IO) {
                // A store passed in is used as is. Only when it is null is the store fetched by
                // storeId, and a null result throws so the failure branch runs.
                val store = esStore ?: ShpStoreClient.getStore(storeId) ?: throw IllegalStateException("store is null")
                val couponList = ShpStoreClient.getECouponActivityList(storeId, 1, 1)
                val promotionRedemptionList = ShpStoreClient.getStorePromotions(storeId, 1, 1)
                val pointActivityList = ShpStoreClient.getStorePointActivities(storeId)
                val storeTemplate = ShpStoreClient.getStoreTemplate(storeId)
                // A null template leaves the store's existing storeTemplate unchanged, while the
                // page still receives the null.
                storeTemplate?.let {
                    store.storeTemplate = it
                }
                ShpStoreMainPage(
                    store = store,
                    couponList = couponList,
                    promotionList = promotionRedemptionList,
                    pointActivityList = pointActivityList,
                    storeTemplate = storeTemplate
                )
            }
        }
            .onSuccess {
                // These fragment fields are filled before onESStoreFetched is called, so that
                // callback sees the new data.
                fragment.isDataFetched = true
                fragment.viewModel.updateStore(it.store)
                fragment.couponList = it.couponList
                fragment.promotionList = it.promotionList
                fragment.pointActivityList = it.pointActivityList
                fragment.storeTemplate = it.storeTemplate
                fragment.logScreenPreparedStateFlow.value = true
                fragment.onESStoreFetched()
            }
            .onFailure {
                // When the fragment is not valid, the failure is dropped with no toast and no view
                // change.
                if (fragment.isValid()) {
                    ShpViewUtils.showToast(fragment.getString(R.string.shp_store_data_error_message))
                    fragment.setContentViewVisible(false)
                    fragment.setLoadingViewVisible(false)
                    fragment.setNoResultViewVisible(true)
                }
            }
    }
}
