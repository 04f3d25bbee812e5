/*
 * Writes one ScreenName's name and space id into any MNCTrackingParams.Builder passed to it, so
 * the setter can be handed around as a builder callback.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

internal class SearchSpaceIdSetter(
    private val screenName: YI13NTracker.ScreenName
) : (MNCTrackingParams.Builder) -> Unit {
    override fun invoke(builder: MNCTrackingParams.Builder) {
        builder.setSpaceId(
            screenName.name,
            screenName.spaceId
        )
    }
}
