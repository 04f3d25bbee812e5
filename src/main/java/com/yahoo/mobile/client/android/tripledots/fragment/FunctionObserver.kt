package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.lifecycle.Observer

/**
 * Observer that forwards each changed value to [function].
 *
 * @param E type of the observed value
 */
private class FunctionObserver<E>(private val function: ((E) -> Unit)) : Observer<E> {
    /**
     * Lets a plain lambda be registered where an Observer instance is required.
     */
    override fun onChanged(response: E) {
        function(response)
    }
}
