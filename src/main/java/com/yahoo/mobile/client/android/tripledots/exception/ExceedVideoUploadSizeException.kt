/*
 * Module-internal IllegalStateException subtype with no message or cause.
 */
package com.yahoo.mobile.client.android.tripledots.exception

internal class ExceedVideoUploadSizeException: IllegalStateException()
