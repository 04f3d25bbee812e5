package com.yahoo.mobile.client.android.tripledots.exception

/**
 * The custom message format is corrupted or invalid.
 */
internal class InvalidMessageException: IllegalStateException()
