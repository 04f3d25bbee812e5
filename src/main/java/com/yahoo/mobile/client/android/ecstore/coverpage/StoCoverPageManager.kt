/*
 * Adapts the store's cover page to the shared cover page manager. Its cached image, last shown
 * time and enable flag are backed by preference values. It also maps the store client's cover
 * image response into the shared image model. The cached image is kept as JSON text: the setter
 * serializes it and the getter parses it back with the shared Gson registry.
 */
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

object StoCoverPageManager : ECSuperCoverPageManager(
    ECSuperProperty.Store.propertyName,
    R.style.Theme_ECStore_Splash
) {
    override var cachedCoverImage: ECSuperCoverImage?
        get() = PreferenceUtils.cachedCoverImage?.let {
            // This runs only when the preference holds a string; a null preference yields null
            // without any parsing.
            GsonUtils.fromJson(it, ECSuperGsonRegistry.gson)
        }
        set(coverImage) {
            // A null image writes null to the preference rather than skipping the write, so a
            // later read returns null.
            PreferenceUtils.cachedCoverImage = coverImage?.toJson()
        }

    override suspend fun loadCoverImage(): ECSuperCoverImage? {
        // A null response from the client yields null. Note the field renames: startTimeMillis
        // becomes startTimeMs and publishTimeInMillis becomes publishTimeInMs.
        return ECStoreClient.getCoverImage()?.let {
            ECSuperCoverImage(
                backgroundImageUrl = it.backgroundImageUrl,
                foregroundImageUrl = it.foregroundImageUrl,
                startTimeMs = it.startTimeMillis,
                endTimeMs = it.endTimeMillis,
                publishTimeInMs = it.publishTimeInMillis,
            )
        }
    }

    /**
     * The value passes straight through to and from the preference with no conversion.
     */
    override var coverPageLastShownTime: Long
        get() = PreferenceUtils.coverPageLastShownTime
        set(lastShownTime) {
            PreferenceUtils.coverPageLastShownTime = lastShownTime
        }

    /**
     * There is no setter here, so the flag can only be read through this object.
     */
    override val isEnableCoverPage: Boolean
        get() = PreferenceUtils.enableCoverPage
}
