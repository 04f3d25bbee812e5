package com.yahoo.mobile.client.android.libs.ecmix.model

import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.init.ForegroundActivityHolder
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PropertyIntentProvider
import com.yahoo.mobile.client.android.mbox.listener.MboxImageLoader
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader

/**
 * Config object to be used to customize EC Super app
 */
class ECSuperConfig {

    /**
     * Host app property
     */
    var hostProperty: ECSuperProperty? = null

    /**
     * The set of member properties
     */
    var memberProperties: Set<ECSuperProperty>? = null

    /**
     * Build type of the app
     */
    var buildType: ECSuperBuildType? = null

    /**
     * The ImageLoader for EC Super
     */
    var imageLoader: ECSuperImageLoader? = null

    /**
     * The ImageLoader for TripleDots chat
     */
    var chatImageLoader: TDSImageLoader? = null

    /**
     * The ImageLoader for Mbox
     */
    var mboxImageLoader: MboxImageLoader? = null

    /**
     * Flurry API key
     */
    var flurryApiKey : String? = null

    /**
     * Oath analytics space ID
     */
    var oathAnalyticsSpaceId : Long? = null

    /**
     * YouTube API key
     */
    var youtubeApiKey : String? = null

    /**
     * The PropertyIntentProvider for EC Super
     */
    var propertyIntentProvider: PropertyIntentProvider? = null

    /**
     * Holder of the foreground activity
     */
    var foregroundActivityHolder = ForegroundActivityHolder()
}
