/*
 * Adapts a lambda to a LiveData Observer, with equality and hashing taken from the lambda, so
 * wrapping the same function twice gives equal observers.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import androidx.lifecycle.Observer

internal class ShpNsmObserver<T : Any>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(anyValue: T) = function(anyValue)

    override fun equals(other: Any?): Boolean =
        other is ShpNsmObserver<*> &&
            function == other.function

    override fun hashCode(): Int = function.hashCode()
}
