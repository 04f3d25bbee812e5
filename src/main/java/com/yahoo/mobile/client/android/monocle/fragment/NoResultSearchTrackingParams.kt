/*
 * Sets only the search-no-result event prefix and leaves the other builder values untouched.
 * SearchNoResultTrackingParams has the same effect.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventPrefix

internal object NoResultSearchTrackingParams :
    (MNCTrackingParams.Builder) -> Unit by {
        it.setEventPrefix(TrackEventPrefix.SearchNoResult)
    }
