/*
 * Decides whether a scheduled theme has started and whether its cover page may show today, and
 * queues a worker to refresh the theme unless it was already checked today. Theme files live in
 * the app's files directory, each named by its lowercased type.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.text.format.DateUtils
import com.yahoo.mobile.client.android.ecshopping.service.ShpUpdateThemeWorker
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.io.File
import java.util.Locale

object ShpCoverPageManager {

    private var hasThemeCache: Boolean? = null

    fun hasTheme(): Boolean {
        if (hasThemeCache == null) {
            val start = ShpPreferenceUtils.themeStartTimestamp
            val now = System.currentTimeMillis()
            // A start of 0 or less, or one still in the future, counts as no theme; the answer is
            // cached and never recomputed here, so later changes to the stored start are not seen.
            hasThemeCache = (start in 1..now)
        }

        return hasThemeCache == true
    }

    fun checkAndUpdateTheme(forceUpdate: Boolean) {
        if (forceUpdate || !DateUtils.isToday(ShpPreferenceUtils.themeLastCheckedTimestamp)) {
            ShpUpdateThemeWorker.enqueueWork(ECSuperEnvironment.context)
        }
    }

    fun canShowCoverPage(): Boolean {
        return hasTheme() && !DateUtils.isToday(ShpPreferenceUtils.themeLastShownTimestamp)
    }

    fun hasThemeImages(): Boolean {
        return getThemeFile(ShpCoverPageFileType.COVER_BACKGROUND_IMAGE).exists() &&
                getThemeFile(ShpCoverPageFileType.COVER_FOREGROUND_IMAGE).exists()
    }

    fun getThemeFile(type: ShpCoverPageFileType): File {
        return File(ECSuperEnvironment.context.filesDir, type.name.lowercase(Locale.US))
    }
}
