/*
 * Contract for passing a keyed, untyped payload to a listener.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.eventhub

interface FragmentCallback {
    fun onCall(key: String, data: Any)
}
