/*
 * Internal-visibility IllegalStateException subtype that carries neither message nor cause.
 */
package com.yahoo.mobile.client.android.tripledots.exception

internal class InvalidCameraProviderException : IllegalStateException()
