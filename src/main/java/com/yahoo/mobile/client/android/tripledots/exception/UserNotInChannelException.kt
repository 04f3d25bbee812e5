/*
 * An IllegalStateException subtype that passes its message straight through, so callers can catch
 * it by class.
 */
package com.yahoo.mobile.client.android.tripledots.exception

class UserNotInChannelException constructor(message: String) : IllegalStateException(message)
