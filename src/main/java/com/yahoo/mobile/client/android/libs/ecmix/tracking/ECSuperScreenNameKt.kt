/*
 * Turns an ECSuperScreenName into MNCTrackingParams that carry its name and space id.
 */
package com.yahoo.mobile.client.android.libs.ecmix.tracking

import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

fun ECSuperScreenName.createTrackingParams(): MNCTrackingParams {
    return MNCTrackingParams.buildTrackingParams {
        setSpaceId(name, spaceId)
    }
}
