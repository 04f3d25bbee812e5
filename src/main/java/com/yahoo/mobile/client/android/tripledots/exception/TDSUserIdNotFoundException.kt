/*
 * An IllegalStateException subtype with no message, told apart only by its class.
 */
package com.yahoo.mobile.client.android.tripledots.exception

class TDSUserIdNotFoundException : IllegalStateException()
