/*
 * Internal IllegalStateException subtype, constructed with no message or cause attached.
 */
package com.yahoo.mobile.client.android.tripledots.exception

internal class InvalidBitmapException: IllegalStateException()
