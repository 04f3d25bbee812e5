package com.yahoo.mobile.client.android.ecauction.rxjava.functions

import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel
import com.yahoo.mobile.client.android.ecauction.models.ECTheme
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import java.util.concurrent.Callable

/**
 * Reads the theme from feature config, caching it, and falls back to the cache when config has no
 * theme.
 */
class GetThemeCallable : Callable<ECTheme?> {
    override fun call(): ECTheme? {

        val themeConfig = FeatureControlUtils.getConfig().getJSONObject(THEME)

        val themeData = themeConfig?.toString()

        return if (themeData != null) {
            val theme = ECDataModel.parseArgument(themeData, ECTheme::class.java)
            if (theme != null) {
                val time = CacheUtils.CacheConfig.Theme
                // TTL is current time minus the theme's until value, so a later until gives a
                // negative result.
                time.ttl = TimesUtils.getCurrentTime() - theme.until
                // The cache stores the raw JSON string, so the fallback path parses it again.
                CacheUtils.setCache(time, themeData)
            }
            // A config value that fails to parse yields null here without consulting the cache.
            theme
        } else {
            val cache = CacheUtils.getCache(CacheUtils.CacheConfig.Theme)
            if (cache != null) {
                ECDataModel.parseArgument(cache, ECTheme::class.java)
            } else {
                null
            }
        }
    }

    companion object {

        private const val THEME = "theme"
    }
}
