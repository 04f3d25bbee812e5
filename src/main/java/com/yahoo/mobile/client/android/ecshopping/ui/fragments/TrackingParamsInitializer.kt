/*
 * Fills a tracking-params builder with a screen's space id, passing the screen enum's name
 * alongside it, for use as a builder callback.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

/**
 * Sets the tracking params for MNCTrackingParams
 */
class TrackingParamsInitializer(private val screenName: YI13NTracker.ScreenName): (MNCTrackingParams.Builder) -> Unit {
    override fun invoke(builder: MNCTrackingParams.Builder) {
        builder.setSpaceId(screenName.name,
                screenName.spaceId)
    }
}
