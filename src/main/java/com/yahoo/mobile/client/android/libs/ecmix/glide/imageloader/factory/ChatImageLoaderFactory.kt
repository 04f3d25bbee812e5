/*
 * Picks the TDSImageLoader implementation according to the build type.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.factory

import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.TDSImageLoaderImpl
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.coil.ChatImageLoaderByCoil
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader

class ChatImageLoaderFactory {
    /**
     * Returns a new ChatImageLoaderByCoil when buildType.isDebug() is true, otherwise a new
     * TDSImageLoaderImpl; each call builds a fresh instance.
     */
    fun create(buildType: ECSuperBuildType): TDSImageLoader {
        return if (buildType.isDebug()) {
            ChatImageLoaderByCoil()
        } else {
            TDSImageLoaderImpl()
        }
    }
}
