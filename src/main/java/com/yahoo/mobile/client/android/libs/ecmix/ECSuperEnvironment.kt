/*
 * Exposes one shared ECSuperConfig, stored by setup, through getters that read it again on each
 * access. Call setup before using any member except context, because reading the lateinit config
 * before setup throws. Most getters turn an unset (null) config value into an
 * IllegalStateException through error. builtProperties and the hasMemberProperty checks instead
 * treat missing member properties as empty. context comes from ContextRegistry, not from the
 * config.
 */
package com.yahoo.mobile.client.android.libs.ecmix

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperConfig
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PropertyIntentProvider
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.mbox.listener.MboxImageLoader
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader

/**
 * Object centralizing resources that need to be shared with ECSuperMix for consumption.
 */
object ECSuperEnvironment {

    /**
     * Assigned only by setup. Calling setup again replaces it, and every getter sees the new
     * config on its next read.
     */
    private lateinit var config: ECSuperConfig

    val context: Context
        get() = ContextRegistry.getApplicationContext()

    /**
     * Joins the member properties with the host property into a set, so a host that is also listed
     * as a member appears only once. Throws if the host is unset.
     */
    val builtProperties: Set<ECSuperProperty>
        get() = (config.memberProperties ?: emptySet()) + hostProperty

    val buildType: ECSuperBuildType
        get() = config.buildType ?: error("buildType isn't set")

    val foregroundActivity: FragmentActivity?
        get() = config.foregroundActivityHolder.activity

    /**
     * Only Auction and Shopping map to an app name; any other host property, or none, throws.
     */
    val hostAppName: String
        get() = when (config.hostProperty) {
            ECSuperProperty.Auction -> string(R.string.app_name_auction)
            ECSuperProperty.Shopping -> string(R.string.app_name_shopping)
            else -> error("hostProperty isn't set")
        }

    val hostProperty: ECSuperProperty
        get() = config.hostProperty ?: error("hostProperty isn't set")

    fun hasMemberProperty() = config.memberProperties?.isNotEmpty() == true

    /**
     * Returns false when the member properties are null or do not contain the given property.
     */
    fun hasMemberProperty(property: ECSuperProperty) = config.memberProperties?.contains(property)
        ?.let { it == true } ?: false

    val propertyIntentProvider: PropertyIntentProvider
        get() = config.propertyIntentProvider ?: error("propertyIntentProvider isn't set")

    val chatImageLoader: TDSImageLoader
        get() = config.chatImageLoader ?: error("chatImageLoader isn't set")

    val imageLoader: ECSuperImageLoader
        get() = config.imageLoader ?: error("imageLoader isn't set")

    val mboxImageLoader: MboxImageLoader
        get() = config.mboxImageLoader ?: error("mboxImageLoader isn't set")

    val flurryApiKey: String
        get() = config.flurryApiKey ?: error("flurryApiKey isn't set")

    val youtubeApiKey: String
        get() = config.youtubeApiKey ?: error("youtubeApiKey isn't set")

    val oathAnalyticsSpaceId: Long
        get() = config.oathAnalyticsSpaceId ?: error("analyticsSpaceId isn't set")

    /**
     * Stores the shared configuration.
     */
    fun setup(config: ECSuperConfig) {
        this.config = config
    }
}
