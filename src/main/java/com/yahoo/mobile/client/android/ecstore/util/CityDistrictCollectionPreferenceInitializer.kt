/*
 * Opens the private SharedPreferences file "app_city_district_collection_cache" through
 * PreferenceUtils.context, as a function object returning that store.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.content.SharedPreferences

internal object CityDistrictCollectionPreferenceInitializer : (() -> SharedPreferences) {
    override fun invoke(): SharedPreferences =
            PreferenceUtils.context.getSharedPreferences("app_city_district_collection_cache", Context.MODE_PRIVATE)
}
