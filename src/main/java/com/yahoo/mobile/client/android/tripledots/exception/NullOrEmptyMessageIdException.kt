package com.yahoo.mobile.client.android.tripledots.exception

/**
 * The custom message sent contained empty or null ID.
 */
class NullOrEmptyMessageIdException: IllegalStateException()
