/*
 * Builds the auction environment config for the mixed app, wiring image loaders, navigation and
 * switching pieces, the cross-property client and the live stream controller. Most pieces come
 * from the base class builders and are always made for Auction. The app config delegate depends on
 * the host: it exists only when the host property is Auction.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.di

import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.client.MixPropertyClient
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.AucImageLoaderImpl
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.factory.SearchImageLoaderFactory
import com.yahoo.mobile.client.android.libs.ecmix.live.LiveStreamController
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

internal class AucEnvironmentConfigFactory : PropertyEnvironmentConfigFactory() {
    /**
     * For example, with hostProperty Shopping, isHostProperty is false, so extraAppConfigDelegate
     * is null, while the tab bar, switch and deep link pieces are still built for Auction.
     */
    fun create(
        hostProperty: ECSuperProperty,
        crossPropertyApiClient: MixPropertyClient,
        liveStreamController: LiveStreamController
    ): AucEnvironment.Config = AucEnvironment.Config(
        imageLoader = AucImageLoaderImpl(),
        mncImageLoader = SearchImageLoaderFactory().create(),
        extraAppConfigDelegate = createAppConfigDelegate(hostProperty = hostProperty, isHostProperty = hostProperty == ECSuperProperty.Auction),
        extraNavigationItemInflater = createTabBarItemInflater(ECSuperProperty.Auction),
        extraNavigationItemClickListener =
        createTabBarClickListener(ECSuperProperty.Auction),
        propertySwitchDelegate = createPropertySwitchDelegate(ECSuperProperty.Auction),
        switchPropertyDeepLinkHandler = createCrossPropertyDeepLinkHandler(ECSuperProperty.Auction),
        mixPropertyClientDelegate = crossPropertyApiClient,
        liveStreamController = liveStreamController
    )
}
