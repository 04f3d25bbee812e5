/*
 * Provides the Auction property's cover page to the shared cover page manager. It fetches the CMS
 * cover page from the API, converts it into an ECSuperCoverImage, and keeps the cached image and
 * the last shown time in preferences. The cover page is disabled on first launch.
 */
package com.yahoo.mobile.client.android.ecauction.coverpage

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.coverpage.ECSuperCoverImage
import com.yahoo.mobile.client.android.libs.ecmix.coverpage.ECSuperCoverPageManager
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import java.util.concurrent.TimeUnit

internal object AucCoverPageManager : ECSuperCoverPageManager(
    ECSuperProperty.Auction.propertyName, R.style.Theme_ECAuction_Default
) {
    /**
     * Each read parses the stored JSON again, and writing null stores null instead of serializing
     * anything.
     */
    override var cachedCoverImage: ECSuperCoverImage?
        get() = PreferenceUtils.getCachedCmsCoverPage()
            .let { GsonUtils.fromJson(it, ECSuperGsonRegistry.gson) }
        set(value) = PreferenceUtils.setCachedCmsCoverPage(
            value?.let { GsonUtils.toJson(it) }
        )

    override var coverPageLastShownTime: Long
        get() = PreferenceUtils.getLastCmsCoverPageShowTime()
        set(value) = PreferenceUtils.setLastCmsCoverPageShowTime(value)

    override val isEnableCoverPage: Boolean
        get() = !PreferenceUtils.isFirstTimeLaunch()

    /**
     * Returns null when the API gives no cover page. The API times are in seconds and missing ones
     * become 0, so a startTime of 1500 becomes a startTimeMs of 1500000.
     */
    override suspend fun loadCoverImage(): ECSuperCoverImage? {
        ApiClient.getCmsCoverPage()?.let {
            with(TimeUnit.SECONDS) {
                ECSuperCoverImage(
                    backgroundImageUrl = it.coverScreenBack,
                    foregroundImageUrl = it.coverScreenFront,
                    startTimeMs = toMillis(it.startTime ?: 0),
                    endTimeMs = toMillis(it.endTime ?: 0),
                    publishTimeInMs = toMillis(it.publishTime ?: 0)
                )
            }
        }.also {
            return it
        }
    }
}
