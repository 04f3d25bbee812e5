/*
 * Wraps a lambda as a LiveData Observer, so each changed value goes to the callback.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.lifecycle.Observer

private class C2cProfileSharingObserver<T>(
    private val callback: (T) -> Unit
) : Observer<T> {

    override fun onChanged(value: T) {
        callback(value)
    }
}
