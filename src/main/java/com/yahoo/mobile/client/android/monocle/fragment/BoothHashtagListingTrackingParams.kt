/*
 * Sets the booth hashtag listing's event prefix, query count type and space id on the builder it
 * is given; the object is itself the function, delegating to a lambda.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import com.yahoo.mobile.client.android.monocle.model.MNCQueryCountType
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventPrefix

internal object BoothHashtagListingTrackingParams :
    (MNCTrackingParams.Builder) -> Unit by {
        it.setEventPrefix(TrackEventPrefix.BoothHashtagListing)
        /**
         * Uses the same query count type as the non-booth hashtag listing; only the prefix and
         * space id differ.
         */
        it.setQueryCountType(MNCQueryCountType.HashtagListing)
        it.setSpaceId(MNCSpaceId.BoothHashtagListing)
    }
