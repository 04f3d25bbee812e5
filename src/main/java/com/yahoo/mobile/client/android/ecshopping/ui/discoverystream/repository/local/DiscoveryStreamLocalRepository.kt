/*
 * Loads the cached Today's Deals from preferences as an Rx Single, and returns an empty TodayDeals
 * when the cache has expired or its contents cannot be parsed.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.local

import com.yahoo.mobile.client.android.ecshopping.deputy.DealsApiParams
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.sas.TodayDeals
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import io.reactivex.Single

class DiscoveryStreamLocalRepository {
    // For Today's Deals
    fun getTodayDeals(): Single<TodayDeals> {
        // fromCallable defers the expiry check and the preference read until subscription, so they
        // run on the subscriber's scheduler.
        return Single.fromCallable {
            if (DealsApiParams.isDealsCacheExpired()) {
                return@fromCallable TodayDeals()
            }

            PreferenceUtils.getDailyDealsCache().let {
                // A null parse result becomes an empty TodayDeals, so the callable returns a
                // non-null value.
                return@fromCallable GsonDataModel.parse(it, TodayDeals::class.java) ?: TodayDeals()
            }
        }
    }
}
