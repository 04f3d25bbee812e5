package com.yahoo.mobile.client.android.libs.ecmix.coverpage

import android.content.Context

import com.yahoo.mobile.client.android.libs.ecmix.model.withinStartAndEndTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This class is responsible for updating the super cover image through the lambda [loadCoverImage].
 * It does the work in download, update cached data, and notify the
 * manager that cover image had been retrieved.
 *
 * @context The app context
 * @isForce The force update flag; if it is true, the start and end time window of the cover image
 *          is ignored. If it is false, then it follows the normal workflow to update cover image
 * @loadCoverImage A lambda that can load the cover image
 */
class ECSuperCoverPageUpdater(
    private val context: Context,
    private val isForce: Boolean,
    private val loadCoverImage: suspend () -> ECSuperCoverImage?
) {
    companion object {
        private const val TAG = "ECSuperCoverPageUpdater"
    }

    private fun isNewerPublished(freshData: ECSuperCoverImage, cachedData: ECSuperCoverImage): Boolean =
        freshData.publishTimeInMs > cachedData.publishTimeInMs

    suspend fun update(manager: ECSuperCoverPageManager) {
        // A failed or null load ends the update without touching the cache.
        val newData = try {
            loadCoverImage()
        } catch (e: Throwable) {
            null
        } ?: return

        // Unless forced, data outside its time window clears the cache instead of being kept.
        if (!isForce && !newData.withinStartAndEndTime()) {
            manager.clearCache()
            return
        }

        val backgroundImageUrl = newData.backgroundImageUrl
        val foregroundImageUrl = newData.foregroundImageUrl
        // Both images are needed, so a missing URL also clears the cache.
        if (backgroundImageUrl.isNullOrBlank() || foregroundImageUrl.isNullOrBlank()) {
            manager.clearCache()
            return
        }

        val cachedData = manager.cachedCoverImage
        // Only a strictly later publish time replaces the cache, so an equal time, such as 5000
        // against 5000, keeps the cached entry.
        if (cachedData != null && !isNewerPublished(newData, cachedData)) {
            // Already have a local cached one that is not older,
            // no need to update
        } else {
            // A download failure leaves the current cover in place unless one of its files was replaced.
            var backgroundDownloaded = false
            var foregroundDownloaded = false
            try {
                val downloader = ECSuperCoverPageFileDownloader(context)
                backgroundDownloaded = withContext(Dispatchers.IO) {
                    downloader.download(
                        manager.getThemeFile(ECSuperCoverPageManager.FileType.Background),
                        newData.backgroundImageUrl!!
                    )
                }
                foregroundDownloaded = withContext(Dispatchers.IO) {
                    downloader.download(
                        manager.getThemeFile(ECSuperCoverPageManager.FileType.Foreground),
                        newData.foregroundImageUrl!!
                    )
                }

                // Cache and notification change only when both files download; if only one
                // file was replaced, the cached entry is cleared so old and new images never mix.
                if (backgroundDownloaded && foregroundDownloaded) {
                    manager.updateCache(newData)
                    manager.notifyCoverImageFetched()
                } else if (backgroundDownloaded || foregroundDownloaded) {
                    manager.clearCache()
                }
            } catch (e: Throwable) {
                /* Ok we gracefully not show the new cover */
                if (backgroundDownloaded || foregroundDownloaded) {
                    manager.clearCache()
                }
            }
        }

    }
}
