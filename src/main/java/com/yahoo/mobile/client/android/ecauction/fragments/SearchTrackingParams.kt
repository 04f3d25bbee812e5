/*
 * A builder step that sets the tracking space ID from the discover screen constant.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

private object SearchTrackingParams : (MNCTrackingParams.Builder) -> Unit {
    override fun invoke(builder: MNCTrackingParams.Builder) {
        // Name and space ID both come from one constant, so they always describe the same screen.
        builder.setSpaceId(
            FlurryTracker.SCREEN_NAME_DISCOVER.name,
            FlurryTracker.SCREEN_NAME_DISCOVER.spaceId
        )
    }
}
