/*
 * Holds the process-wide configuration for the shopping module. setup stores a Config, and callers
 * then read its image loaders, deep-link handler and optional navigation, property and live-stream
 * delegates through config. isHostProperty is worked out again on every read from
 * ECSuperEnvironment and does not depend on Config.
 */
package com.yahoo.mobile.client.android.ecshopping

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.client.MixPropertyClient
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.ShpImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.live.LivePromotionPreference
import com.yahoo.mobile.client.android.libs.ecmix.live.LiveStreamController
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraAppConfigDelegate
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemHintDelegate
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemInflater
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemTutorialDelegate
import com.yahoo.mobile.client.android.libs.ecmix.navigation.OnExtraNavigationItemClickListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PropertySwitchDelegate
import com.yahoo.mobile.client.android.libs.ecmix.navigation.SwitchPropertyDeepLinkHandler
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

@StabilityInferred(parameters = 0) object ShpEnvironment {
    /**
     * True when no member property is registered or when the host property is Shopping. With a
     * member property present and some other host, it is false.
     */
    val isHostProperty : Boolean
        get() = !ECSuperEnvironment.hasMemberProperty() || ECSuperEnvironment.hostProperty == ECSuperProperty.Shopping

    /**
     * Reading this before setup has run throws UninitializedPropertyAccessException. The private
     * setter leaves setup as the only writer.
     */
    lateinit var config: Config
        private set

    /**
     * A later call replaces the stored Config, so readers see whichever instance was set last.
     */
    fun setup(config: Config) {
        this.config = config
    }

    /**
     * Only the two image loaders and the deep-link handler are required. Every other delegate
     * defaults to null, so readers must handle its absence.
     */
    @StabilityInferred(parameters = 0) class Config(
        val imageLoader: ShpImageLoader,
        val mncImageLoader: MonocleEnvironment.IMNCImageLoader,
        val switchPropertyDeepLinkHandler: SwitchPropertyDeepLinkHandler,
        val extraAppConfigDelegate: ExtraAppConfigDelegate? = null,
        val extraNavigationItemInflater: ExtraNavigationItemInflater? = null,
        val extraNavigationItemClickListener: OnExtraNavigationItemClickListener? = null,
        val extraNavigationItemTutorialDelegate: ExtraNavigationItemTutorialDelegate? = null,
        val extraNavigationItemHintDelegate: ExtraNavigationItemHintDelegate? = null,
        val propertySwitchDelegate: PropertySwitchDelegate? = null,
        val mixPropertyClientDelegate: MixPropertyClient? = null,
        val liveStreamController: LiveStreamController? = null,
        val livePromotionPreferenceDelegate: LivePromotionPreference? = null
    )
}
