/*
 * Wraps a plain function as a LiveData Observer, forwarding each value to it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.Observer

private class AucPostedItemListFragmentObserver<T : Any?>(
    private val function: (T) -> Unit
) : Observer<T> {
    override fun onChanged(value: T) = function(value)
}
