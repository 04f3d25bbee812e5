/*
 * Reports setup outcome: a success flag, an optional token and an optional ShadowfaxException.
 */
package com.yahoo.mobile.client.android.ecauction.shadowfax

interface ShadowfaxInitListener {
	fun onShadowfaxInitialized(token: String?, isInitSuccess: Boolean, exception: ShadowfaxException?)
}
