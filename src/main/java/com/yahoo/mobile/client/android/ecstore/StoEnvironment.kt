/*
 * Holds one process-wide Config of image loaders, a deep link handler and optional navigation,
 * property and live-stream delegates, which the client passes in through setup. The object keeps
 * no other state. setup stores the Config in config, and every later read goes through that
 * property, so setup has to run before anything reads it.
 */
package com.yahoo.mobile.client.android.ecstore

import com.yahoo.mobile.client.android.ecstore.imageloader.StoImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.client.MixPropertyClient
import com.yahoo.mobile.client.android.libs.ecmix.live.LivePromotionPreference
import com.yahoo.mobile.client.android.libs.ecmix.live.LiveStreamController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraAppConfigDelegate
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemHintDelegate
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemInflater
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemTutorialDelegate
import com.yahoo.mobile.client.android.libs.ecmix.navigation.OnExtraNavigationItemClickListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PropertySwitchDelegate
import com.yahoo.mobile.client.android.libs.ecmix.navigation.SwitchPropertyDeepLinkHandler
import com.yahoo.mobile.client.android.mbox.listener.MboxImageLoader
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader

/**
 * The responsibility of this is to take clients configuration into environment class.
 */
object StoEnvironment {
    /**
     * JvmStatic lets Java callers read config as a static getter on StoEnvironment instead of
     * going through the INSTANCE field.
     */
    @JvmStatic
    lateinit var config: Config
        /**
         * The private setter makes setup the only way to assign config from outside this object;
         * reading config before that assignment throws UninitializedPropertyAccessException.
         */
        private set

    /**
     * A second call replaces the stored Config, and later reads of config return the new one.
     */
    fun setup(config: Config) {
        // The this qualifier is needed because the parameter shadows the property of the same
        // name.
        this.config = config
    }

    /**
     * The four image loaders and the deep link handler are required. Every delegate after them
     * defaults to null, so callers of these members have to handle the case where the client
     * supplied none.
     */
    class Config(
        val imageLoader: StoImageLoader,
        val mboxImageLoader: MboxImageLoader,
        val tdsImageLoader: TDSImageLoader,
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
