/*
 * Returns the view model's suspending channel-blocked check, and a null result passes through
 * unchanged.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

internal suspend fun isChannelBlockedReference(model: ChannelViewModel): Boolean? =
    model.isChannelBlocked()
