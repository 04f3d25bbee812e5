/*
 * Builder callback that labels search tracking parameters with the store promotions list screen.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

/**
 * See [StoBoothMainPageFragment.getSearchTrackingParams].
 */
private object StoreSearchTrackingBuilder : (MNCTrackingParams.Builder) -> Unit {

    override fun invoke(builder: MNCTrackingParams.Builder) {
        // The screen name and the space id both come from the same YI13NTracker constant, which
        // keeps the pair consistent.
        builder.setSpaceId(
            YI13NTracker.SCREENNAME_STORE_PROMOTIONS_LIST.name,
            YI13NTracker.SCREENNAME_STORE_PROMOTIONS_LIST.spaceId
        )
    }
}
