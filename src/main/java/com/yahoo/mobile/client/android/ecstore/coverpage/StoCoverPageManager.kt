package com.yahoo.mobile.client.android.ecstore.coverpage

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.coverpage.ECSuperCoverImage
import com.yahoo.mobile.client.android.libs.ecmix.coverpage.ECSuperCoverPageManager
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson

/**
 * Single instance for the Store property; the base class gets the property name and the splash
 * theme, and this object supplies cover-image persistence and loading.
 */
object StoCoverPageManager : ECSuperCoverPageManager(
    ECSuperProperty.Store.propertyName,
    R.style.Theme_ECStore_Splash
) {
    override fun getCachedCoverImage(): ECSuperCoverImage? {
        // Returns null when nothing is cached. The stored JSON is read back with the shared
        // ECSuperGsonRegistry Gson.
        return PreferenceUtils.cachedCoverImage?.let {
            GsonUtils.fromJson(it, ECSuperGsonRegistry.gson)
        }
    }

    override suspend fun loadCoverImage(): ECSuperCoverImage? {
        // A null response from the client yields null. Note the field renames: startTimeMillis
        // becomes startDateMillis and publishTimeInMillis becomes publishTimeMillis.
        return ECStoreClient.getCoverImage()?.let {
            ECSuperCoverImage(
                backgroundImageUrl = it.backgroundImageUrl,
                foregroundImageUrl = it.foregroundImageUrl,
                startDateMillis = it.startTimeMillis,
                endDateMillis = it.endTimeMillis,
                publishTimeMillis = it.publishTimeInMillis,
            )
        }
    }

    override fun getCoverPageLastShownTime(): Long {
        return PreferenceUtils.coverPageLastShownTime
    }

    override fun isEnableCoverPage(): Boolean {
        return PreferenceUtils.enableCoverPage
    }

    override fun setCachedCoverImage(coverImage: ECSuperCoverImage?) {
        // A null cover image passes null through to the preference instead of a JSON string.
        PreferenceUtils.cachedCoverImage = coverImage?.toJson()
    }

    override fun setCoverPageLastShownTime(lastShownTime: Long) {
        PreferenceUtils.coverPageLastShownTime = lastShownTime
    }
}
