/*
 * Picks the MboxImageLoader implementation according to the build type.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.factory

import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.MboxImageLoaderImpl
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.coil.MboxImageLoaderByCoil
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType
import com.yahoo.mobile.client.android.mbox.listener.MboxImageLoader

class MboxImageLoaderFactory {
    /**
     * Returns a new MboxImageLoaderByCoil when buildType.isDebug() is true, otherwise a new
     * MboxImageLoaderImpl; each call builds a fresh instance.
     */
    fun create(buildType: ECSuperBuildType): MboxImageLoader {
        return if (buildType.isDebug()) {
            MboxImageLoaderByCoil()
        } else {
            MboxImageLoaderImpl()
        }
    }
}
