/*
 * Loads the theme from the "theme" JSON object in the feature-control config and parses it with
 * Gson into an ECTheme. A successful parse also stores the raw JSON in the Theme cache. If the
 * config has no theme object, the cached string is parsed instead, and null is returned when
 * neither exists.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava.functions

import com.yahoo.mobile.client.android.ecauction.models.ECTheme
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import java.util.concurrent.Callable

class GetThemeCallable : Callable<ECTheme?> {
    override fun call(): ECTheme? {

        val themeConfig = FeatureControlUtils.config.getJSONObject(THEME)

        val themeData = themeConfig?.toString()

        // A config theme that parses to null is returned as null without checking the cache; the
        // cache fallback runs only when the config has no theme object.
        return if (themeData != null) {
            val theme = ECSuperGsonRegistry.gson.fromJson(themeData, ECTheme::class.java)
            if (theme != null) {
                // The cache stores the raw JSON string, so the fallback path parses it again. The
                // Theme cache config sets how long it is kept.
                CacheUtils.setCache(CacheUtils.CacheConfig.Theme, themeData)
            }
            theme
        } else {
            val cache = CacheUtils.getCache(CacheUtils.CacheConfig.Theme)
            if (cache != null) {
                ECSuperGsonRegistry.gson.fromJson(cache, ECTheme::class.java)
            } else {
                null
            }
        }
    }

    companion object {

        private const val THEME = "theme"
    }
}
