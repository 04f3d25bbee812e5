package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.Observer

/**
 * Equality follows the wrapped function, so a new adapter can match an existing registration of
 * it.
 */
internal class ObserverFunctionAdapter<T>(
    private val function: (T) -> Unit
): Observer<T> {
    override fun onChanged(value: T) {
        function.invoke(value)
    }

    // Adapters wrapping the same function are treated as the same observer
    override fun equals(other: Any?): Boolean =
        other is ObserverFunctionAdapter<*> && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
