/*
 * Stores a screen name and space id and passes both to an MNCTrackingParams builder's setSpaceId
 * whenever it is invoked.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

private class OnInitSearchTrackingParamsLambda(
    val screenName: String,
    val spaceId: Long
) : (MNCTrackingParams.Builder) -> Unit {
    override fun invoke(builder: MNCTrackingParams.Builder) {
        builder.setSpaceId(screenName, spaceId)
    }
}
