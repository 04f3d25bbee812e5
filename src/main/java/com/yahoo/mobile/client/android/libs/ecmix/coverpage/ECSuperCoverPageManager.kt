/*
 * Shows a cover page at most once per day and tracks the cached cover image and last-shown time
 * that subclasses supply. showCoverPageIfNeeded checks enablement, whether it was already shown
 * today, the image's start and end window and the two theme PNG files before launching the
 * activity. A forced call skips every check except the one for a cached image. refresh passes the
 * manager to an updater that loads the image; updateCache and notifyCoverImageFetched let that
 * flow store the result and tell registered listeners.
 */
package com.yahoo.mobile.client.android.libs.ecmix.coverpage

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.DateUtils

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.Keep
import androidx.annotation.StyleRes

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.withinStartAndEndTime

import java.io.File
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

abstract class ECSuperCoverPageManager(
    private val fileNamePrefix: String,
    @StyleRes private val theme: Int
) {

    companion object {
        private const val TAG = "ECSuperCoverPageManager"
    }

    abstract val isEnableCoverPage: Boolean
    abstract var cachedCoverImage: ECSuperCoverImage?
    abstract var coverPageLastShownTime: Long

    /**
     * CopyOnWriteArrayList lets listeners register or unregister while notifyCoverImageFetched
     * iterates over a snapshot.
     */
    private val eventListeners = CopyOnWriteArrayList<EventListener>()
    private var isRefreshing = false

    abstract suspend fun loadCoverImage(): ECSuperCoverImage?

    @Keep
    enum class FileType {
        Background,
        Foreground;

        // With prefix "shop", Background yields "shop_cover_page_background.png"; Locale.US keeps
        // the lowercasing independent of the device locale.
        fun getFileName(prefix: String) = "${prefix}_cover_page_${name.lowercase(Locale.US)}.png"
    }

    /**
     * Cover page manager relies on the ECSuperEnvironment Context.
     */
    fun showCoverPageIfNeeded(
        context: Context,
        coverPageLauncher: ActivityResultLauncher<Intent>,
        isForce: Boolean = false
    ): Boolean {
        if (!isForce && !isEnableCoverPage) {
            return false
        }

        if (!isForce && DateUtils.isToday(coverPageLastShownTime)) {
            return false
        }

        // A getter that throws is treated like no cached image, so even a forced call returns
        // false here.
        val coverImage = runCatching {
            cachedCoverImage
        }.getOrNull() ?: return false

        val now = System.currentTimeMillis()
        val startTimeMs = coverImage.startTimeMs
        val endTimeMs = coverImage.endTimeMs
        if (!isForce && !coverImage.withinStartAndEndTime()) {
            return false
        }

        val coverPageBgyFile = getThemeFile(FileType.Background)
        val coverPageFgyFile = getThemeFile(FileType.Foreground)
        if (!isForce && !coverPageBgyFile.exists()) {
            return false
        }
        if (!isForce && !coverPageFgyFile.exists()) {
            return false
        }

        val coverPage = ECSuperCoverPageActivity.CoverPage(
            theme,
            Uri.fromFile(coverPageFgyFile),
            Uri.fromFile(coverPageBgyFile),
            startTimeMs,
            endTimeMs,
            isForce
        )

        coverPageLauncher.launch(
            ECSuperCoverPageActivity.createIntent(context, coverPage),
            ECSuperCoverPageActivity.createAnimation(context)
        )
        // Recording the time after launching makes DateUtils.isToday reject later calls on the
        // same day unless they are forced.
        coverPageLastShownTime = now

        return true
    }

    fun clearCache() {
        // Zeroing the last-shown time lets the next call pass the once-per-day check again.
        coverPageLastShownTime = 0L
        cachedCoverImage = null
    }

    fun getThemeFile(type: FileType): File {
        // The files live in filesDir of ECSuperEnvironment.context, so that context must be set
        // before any lookup.
        return File(ECSuperEnvironment.context.filesDir, type.getFileName(fileNamePrefix))
    }

    suspend fun refresh(isForce: Boolean = false) {
        // A call made while an earlier refresh is still suspended in update returns at once
        // instead of starting a second updater.
        if (isRefreshing) {
            return
        }
        isRefreshing = true
        ECSuperCoverPageUpdater(
            context = ECSuperEnvironment.context,
            isForce = isForce,
            loadCoverImage = ::loadCoverImage
        ).update(this)
        isRefreshing = false
    }

    fun registerListener(listener: EventListener) {
        eventListeners.add(listener)
    }

    fun unregisterListener(listener: EventListener) {
        eventListeners.remove(listener)
    }

    fun notifyCoverImageFetched() {
        eventListeners.forEach {
            it.onCoverImageFetched()
        }
    }

    fun updateCache(coverImage: ECSuperCoverImage) {
        coverPageLastShownTime = 0L // reset the last status so that a new update can be showed.
        cachedCoverImage = coverImage
    }

    interface EventListener {
        fun onCoverImageFetched()
    }
}
