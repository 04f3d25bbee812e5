/*
 * Returns the follower-count-changed flag as given; the listings do not affect the result.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing

internal fun startPresentingFlag(
    followerCountChanged: Boolean,
    listings: List<ECLiveListing>
): Boolean = followerCountChanged
