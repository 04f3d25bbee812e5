/*
 * Picks the Monocle image loader implementation according to the global build type.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.factory

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.MNCImageLoaderImpl
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.coil.SearchImageLoaderByCoil
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

class SearchImageLoaderFactory {
    /**
     * Reads ECSuperEnvironment.buildType at call time instead of taking a parameter, returning
     * SearchImageLoaderByCoil for debug and MNCImageLoaderImpl otherwise.
     */
    fun create(): MonocleEnvironment.IMNCImageLoader {
        return if (ECSuperEnvironment.buildType.isDebug()) {
            SearchImageLoaderByCoil()
        } else {
            MNCImageLoaderImpl()
        }
    }
}
