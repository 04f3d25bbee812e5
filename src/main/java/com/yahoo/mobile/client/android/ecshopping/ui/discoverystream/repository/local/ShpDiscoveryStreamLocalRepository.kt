/*
 * Supplies today's deals from the local preference cache. When the deals cache has expired it
 * returns an empty ShpTodayDeals. Otherwise it parses the cached JSON string, and falls back to an
 * empty object when parsing yields null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.local

import com.yahoo.mobile.client.android.ecshopping.deputy.ShpDealsApiParams
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTodayDeals
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

class ShpDiscoveryStreamLocalRepository {

    fun getTodayDeals(): ShpTodayDeals {
        return if (ShpDealsApiParams.isDealsCacheExpired()) {
            ShpTodayDeals()
        } else {
            GsonUtils.fromJson(
                ShpPreferenceUtils.dailyDealsCache,
                ShpTodayDeals::class.java
            ) ?: ShpTodayDeals()
        }
    }
}
