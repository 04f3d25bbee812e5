/*
 * Keeps the current theme's version and active time window in preferences, and maps each
 * ThemeFileType to a file in the app's files directory. checkAndUpdateTheme hands the work to
 * UpdateThemeIntentService, which downloads both images and then calls updateCoverImage to store
 * the version and window and to notify registered listeners. A theme counts as usable only when
 * its version is positive, the current time lies inside its window, and both image files exist.
 * showCoverPageIfNeeded combines those checks with a once-per-day limit before it launches the
 * cover page activity.
 */
package com.yahoo.mobile.client.android.ecstore.theme

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.format.DateUtils

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.CoverImage
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.coverpage.ECSuperCoverPageActivity

import java.io.File
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

object ThemeManager {

    @JvmStatic
    fun checkAndUpdateTheme() {
        UpdateThemeIntentService.enqueueWork(ECStoreApplication.context)
    }

    @JvmStatic
    fun clearCoverImageCache() {
        // Only preferences are reset, and image files stay on disk; version 0 alone makes hasTheme
        // false, and clearing the URL set makes the next download fetch both images again.
        PreferenceUtils.setThemeVersion(0)
        PreferenceUtils.setThemeStartTimeMillis(0L)
        PreferenceUtils.setThemeEndTimeMillis(0L)
        PreferenceUtils.setThemeDownloadedImageUrls(null)
    }

    @JvmStatic
    fun getThemeFile(context: Context, type: ThemeFileType): File {
        // For example, COVER_BACKGROUND_IMAGE maps to "cover_background_image" under filesDir;
        // Locale.US keeps this name the same whatever the device locale is.
        return File(context.filesDir, type.name.lowercase(Locale.US))
    }

    @JvmStatic
    private fun getThemeImagePath(type: ThemeFileType): String? {
        val context = ECStoreApplication.context
        val themeImageFile = getThemeFile(context, type)
        // A missing file gives null, so callers fall back to their default value.
        return if (themeImageFile.exists()) themeImageFile.absolutePath else null
    }

    @JvmStatic
    fun getThemeImageUri(type: ThemeFileType, defaultValue: String?): String? {
        return getThemeImagePath(type)?.let { "file://$it" } ?: defaultValue
    }

    @JvmStatic
    fun hasTheme(): Boolean {
        // until excludes the end time: with start 1000 and end 2000, time 1999 passes and 2000
        // fails; after clearCoverImageCache both are 0, so the range is empty.
        return PreferenceUtils.getThemeVersion() > 0
                && System.currentTimeMillis() in PreferenceUtils.getThemeStartTimeMillis() until PreferenceUtils.getThemeEndTimeMillis()
    }

    @JvmStatic
    fun hasThemeImages(): Boolean {
        // A null default is passed so that a missing file yields null and fails the check.
        return !getThemeImageUri(ThemeFileType.COVER_BACKGROUND_IMAGE, null).isNullOrEmpty() &&
                !getThemeImageUri(ThemeFileType.COVER_FOREGROUND_IMAGE, null).isNullOrEmpty()
    }

    @JvmStatic
    fun showCoverPageIfNeeded(activity: Activity): Boolean {
        // DateUtils.isToday on the last shown time limits the cover page to one showing per
        // calendar day.
        if (PreferenceUtils.enableCoverPage
            && hasTheme() && hasThemeImages()
            && !DateUtils.isToday(PreferenceUtils.coverPageLastShownTime)) {
            // The cover page is the current one; it shows the theme images saved by this manager.
            val coverPage = ECSuperCoverPageActivity.CoverPage(
                R.style.Theme_ECStore_Splash,
                Uri.parse(getThemeImageUri(ThemeFileType.COVER_FOREGROUND_IMAGE, null)),
                Uri.parse(getThemeImageUri(ThemeFileType.COVER_BACKGROUND_IMAGE, null)),
                PreferenceUtils.getThemeStartTimeMillis(),
                PreferenceUtils.getThemeEndTimeMillis(),
                false
            )
            activity.startActivityForResult(ECSuperCoverPageActivity.createIntent(activity, coverPage), 9972)
            // The time is recorded only after the activity has been started, so a page that is
            // skipped does not use up today's showing.
            PreferenceUtils.coverPageLastShownTime = System.currentTimeMillis()
            return true
        }
        return false
    }

    fun updateCoverImage(coverImage: CoverImage) {
        // The version stored here is the value that hasTheme and onHandleWork compare against, so
        // it must only be written once both image files are in place.
        PreferenceUtils.setThemeVersion(coverImage.version)
        PreferenceUtils.setThemeStartTimeMillis(coverImage.startTimeMillis)
        PreferenceUtils.setThemeEndTimeMillis(coverImage.endTimeMillis)
        // Listeners are called on the caller's thread, which is the service's worker thread when
        // this is called from onHandleWork.
        listeners.forEach { it.onCoverImageFetched() }
    }

    interface EventListener {
        fun onCoverImageFetched()
    }

    /**
     * CopyOnWriteArrayList lets forEach walk a snapshot, so a listener may register or unregister
     * during notification without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<EventListener>()

    @JvmStatic
    fun registerListener(listener: EventListener) {
        // Duplicates are not filtered: a listener added twice is notified twice, and each remove
        // call drops only one occurrence.
        listeners.add(listener)
    }

    @JvmStatic
    fun unregisterListener(listener: EventListener) {
        listeners.remove(listener)
    }
}
