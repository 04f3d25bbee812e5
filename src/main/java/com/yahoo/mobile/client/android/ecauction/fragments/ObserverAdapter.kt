package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.Observer

internal class ObserverAdapter<T>(
    private val function: (T) -> Unit,
) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

    // Adapters wrapping the same function are equal, so an observer can be removed by a new adapter
    override fun equals(other: Any?): Boolean =
        other is ObserverAdapter<*> && function == other.function

    /**
     * Hashing the wrapped function keeps hashCode consistent with equals for hashed collections.
     */
    override fun hashCode(): Int = function.hashCode()
}
