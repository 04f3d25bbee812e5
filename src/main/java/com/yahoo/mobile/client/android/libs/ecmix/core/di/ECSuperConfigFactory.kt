/*
 * Assembles an ECSuperConfig from the host and member properties and the caller's analytics and
 * API keys. The factory also sets the default image loader and the intent provider. It picks one
 * build type and passes it to the build-type-aware mbox and chat image loader factories. The build
 * type is fixed to Release.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.di

import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.ECMixPropertyIntentProviderImpl
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.DefaultImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.factory.ChatImageLoaderFactory
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.factory.MboxImageLoaderFactory
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperConfig
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

internal class ECSuperConfigFactory {

    /**
     * This always returns Release, so every config and loader built here uses the release
     * settings.
     */
    private fun getBuildType(): ECSuperBuildType {
        return ECSuperBuildType.Release
    }

    fun create(
        hostProperty: ECSuperProperty,
        memberProperties: Set<ECSuperProperty>,
        oathAnalyticsSpaceId: Long,
        youtubeApiKey: String,
        flurryApiKey: String
    ) = ECSuperConfig().apply {
        // The build type is read once, so the config field and both loader factories receive the
        // same value.
        val buildType = getBuildType()
        this.hostProperty = hostProperty
        this.memberProperties = memberProperties
        this.buildType = buildType
        this.oathAnalyticsSpaceId = oathAnalyticsSpaceId
        this.youtubeApiKey = youtubeApiKey
        this.flurryApiKey = flurryApiKey
        imageLoader = DefaultImageLoader()
        propertyIntentProvider = ECMixPropertyIntentProviderImpl()
        mboxImageLoader = MboxImageLoaderFactory().create(buildType)
        chatImageLoader = ChatImageLoaderFactory().create(buildType)
    }
}
