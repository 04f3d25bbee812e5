/*
 * Sets only the search-no-result event prefix on the builder. NoResultSearchTrackingParams has the
 * same effect.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventPrefix

internal object SearchNoResultTrackingParams :
    (MNCTrackingParams.Builder) -> Unit by {
        it.setEventPrefix(TrackEventPrefix.SearchNoResult)
    }
