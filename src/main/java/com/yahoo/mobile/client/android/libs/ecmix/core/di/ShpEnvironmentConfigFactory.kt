/*
 * Assembles the ShpEnvironment.Config that connects the Shopping module to the mixed-property app.
 * Both image loaders share one placeholder background attribute. The app-config, tutorial and
 * promotion-hint delegates depend on which property hosts the app. The tab-bar inflater, click
 * listener, property-switch delegate and deep-link handler are always built for Shopping. The
 * cross-property client and live stream controller are passed through unchanged, and the delegate
 * builders come from the PropertyEnvironmentConfigFactory base.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.di

import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.client.MixPropertyClient
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.MNCImageLoaderImpl
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.ShpImageLoaderImpl
import com.yahoo.mobile.client.android.libs.ecmix.live.LiveStreamController
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.live.AucLivePromotionPreference

/**
 * Used to create configuration of ShpEnvironment
 */
internal class ShpEnvironmentConfigFactory : PropertyEnvironmentConfigFactory() {

    fun create(
        hostProperty: ECSuperProperty,
        crossPropertyApiClient: MixPropertyClient,
        liveStreamController: LiveStreamController
    ): ShpEnvironment.Config {
        // True only when Shopping is the host property; for example, a host of Auction gives
        // false, and this flag is passed to the three host-dependent delegate builders below.
        val isInSuperMixEnv = hostProperty == ECSuperProperty.Shopping
        // Theme attribute reused by both image loaders so that their placeholder backgrounds
        // match.
        val shpBackgroundLevel5 = com.yahoo.mobile.client.android.ecshopping.core.R.attr.shpBackgroundLevel5
        return ShpEnvironment.Config(
            imageLoader = ShpImageLoaderImpl(placeholderDrawableResId = com.yahoo.mobile.client.android.libs.ecmix.base.R.drawable.ecsuper_ic_placeholder, placeholderBackgroundAttrResId = shpBackgroundLevel5),
            mncImageLoader = MNCImageLoaderImpl(placeholderBackgroundAttrResId = shpBackgroundLevel5),
            extraAppConfigDelegate = createAppConfigDelegate(hostProperty, isInSuperMixEnv),
            extraNavigationItemInflater = createTabBarItemInflater(ECSuperProperty.Shopping),
            extraNavigationItemClickListener = createTabBarClickListener(ECSuperProperty.Shopping),
            extraNavigationItemTutorialDelegate = createTabBarTutorialDelegate(hostProperty, isInSuperMixEnv),
            extraNavigationItemHintDelegate = createPromotionHintDelegate(hostProperty, isInSuperMixEnv),
            propertySwitchDelegate = createPropertySwitchDelegate(ECSuperProperty.Shopping),
            switchPropertyDeepLinkHandler = createCrossPropertyDeepLinkHandler(ECSuperProperty.Shopping),
            mixPropertyClientDelegate = crossPropertyApiClient,
            liveStreamController = liveStreamController,
            livePromotionPreferenceDelegate = AucLivePromotionPreference()
        )
    }
}
