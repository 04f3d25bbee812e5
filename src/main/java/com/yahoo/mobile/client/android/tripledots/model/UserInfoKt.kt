/*
 * Tells callers whether a user's details must come from the app instead of the channel cache.
 */
package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache

fun UserInfo?.needRequestDataFromApp(channelCache: ChannelCache): Boolean {
    // True when the receiver or its id is null, or the cache has no entry for that id; the
    // short-circuit keeps the cache lookup from seeing a null id.
    return this?.id == null || channelCache.getUserInfoOrNull(this.id) == null
}
