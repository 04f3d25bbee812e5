/*
 * Decides whether a theme is active and where its files live, and schedules UpdateThemeService at
 * most once per calendar day unless forced. The active flag is computed once per process and
 * cached, so a later change to the stored start timestamp is not seen until restart.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.text.format.DateUtils
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.service.UpdateThemeService
import java.io.File
import java.util.Locale

object ThemeManager {

    private var hasTheme: Boolean? = null

    @JvmStatic
    fun checkAndUpdateTheme(forceCheck: Boolean) {
        if (forceCheck || !DateUtils.isToday(PreferenceUtils.getThemeLastCheckedTimestamp())) {
            UpdateThemeService.enqueueWork(ECShoppingApplication.context)
        }
    }

    @JvmStatic
    fun hasTheme(): Boolean {
        if (hasTheme == null) {
            val startTime = PreferenceUtils.getThemeStartTimestamp()
            val currentTime = System.currentTimeMillis()
            // A start timestamp below 1 or in the future means no theme. For example, a start set
            // for tomorrow caches false for this process.
            hasTheme = startTime >= 1L && startTime <= currentTime
        }
        return hasTheme == true
    }

    @JvmStatic
    fun hasThemeImages(): Boolean {
        return getThemeFile(ThemeFileType.COVER_BACKGROUND_IMAGE).exists()
            && getThemeFile(ThemeFileType.COVER_FOREGROUND_IMAGE).exists()
    }

    @JvmStatic
    fun canShowCoverPage(): Boolean {
        return hasTheme()
            && !DateUtils.isToday(PreferenceUtils.getThemeLastShownTimestamp())
    }

    @JvmStatic
    fun getThemeFile(type: ThemeFileType): File {
        // The file name is the constant name lower-cased with Locale.US, so COVER_BACKGROUND_IMAGE
        // becomes cover_background_image in the app's files directory.
        return File(ECShoppingApplication.context.filesDir, type.name.lowercase(Locale.US))
    }
}
