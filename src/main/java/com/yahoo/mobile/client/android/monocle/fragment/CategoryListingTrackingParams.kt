/*
 * Sets the category listing's event prefix, query count type and space id on the builder it is
 * given; the object is itself the function, delegating to a lambda.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import com.yahoo.mobile.client.android.monocle.model.MNCQueryCountType
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventPrefix

internal object CategoryListingTrackingParams :
    (MNCTrackingParams.Builder) -> Unit by {
        it.setEventPrefix(TrackEventPrefix.CategoryListing)
        /**
         * The booth category listing sets this same query count type.
         */
        it.setQueryCountType(MNCQueryCountType.CategoryListing)
        it.setSpaceId(MNCSpaceId.CategoryListing)
    }
