package com.yahoo.mobile.client.android.monocle.tracking

private var currentSpaceId: Long = 0L

/**
 * True only when the prefix equals one of the three booth listing prefixes. A null receiver
 * compares null against each prefix.
 */
internal fun MNCTrackingParams?.isInBooth() =
    this?.eventPrefix == TrackEventPrefix.BoothSearchListing.value ||
            this?.eventPrefix == TrackEventPrefix.BoothHashtagListing.value ||
            this?.eventPrefix == TrackEventPrefix.BoothCategoryListing.value
