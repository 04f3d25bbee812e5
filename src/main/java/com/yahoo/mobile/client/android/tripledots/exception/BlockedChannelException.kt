package com.yahoo.mobile.client.android.tripledots.exception

/**
 * Exception to be thrown/propagated to UI when check if user is blocked from joining the channel.
 */
class BlockedChannelException: IllegalStateException()
