/*
 * Resolves the theme promo settings, preferring the remote feature config, then a cached copy,
 * then a default built with false. call() reads a JSON string from the config. If one is present,
 * it parses it with a Gson that uses ECThemePromoConverter and stores the raw JSON in the cache
 * when parsing gives a value. Without a config string it parses the cached JSON instead. A null
 * result from either path falls back to the default.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava.functions

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECThemePromoConverter
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import java.util.concurrent.Callable

class GetThemePromoCallable : Callable<ECThemePromo> {

    companion object {
        private const val THEME_PROMO = "themePromo"
    }

    /**
     * Copies the shared Gson and registers the converter, so ECThemePromo parsing goes through
     * ECThemePromoConverter.
     */
    private val gson: Gson = ECSuperGsonRegistry.gson.newBuilder()
        .registerTypeAdapter(ECThemePromo::class.java, ECThemePromoConverter())
        .create()

    private fun createDefaultThemePromo() = ECThemePromo(false)

    override fun call(): ECThemePromo {
        var themePromo: ECThemePromo? = null
        val themePromoJson = FeatureControlUtils.config.getString(THEME_PROMO)
        // A config string that parses to null is not cached, and the cache is not read in that
        // case, so the default is returned.
        themePromo = if (themePromoJson != null) {
            GsonUtils.fromJson<ECThemePromo>(
                themePromoJson,
                object : TypeToken<ECThemePromo>() {},
                gson
            ).apply {
                this?.let {
                    // The cache entry uses the fixed expiry period of its CacheConfig.
                    val config = CacheUtils.CacheConfig.ThemePromo
                    CacheUtils.setCache(config, themePromoJson)
                }
            }
        } else {
            val themePromoCache = CacheUtils.getCache(CacheUtils.CacheConfig.ThemePromo)
            if (themePromoCache != null) {
                GsonUtils.fromJson<ECThemePromo>(
                    themePromoCache,
                    object : TypeToken<ECThemePromo>() {},
                    gson
                )
            } else {
                // themePromo is still null here, so this branch yields null and the default below.
                themePromo
            }
        }
        return themePromo ?: createDefaultThemePromo()
    }
}
