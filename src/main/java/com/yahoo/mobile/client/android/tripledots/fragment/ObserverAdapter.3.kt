package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverAdapter(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {
    override val functionDelegate: Function<*> = function

    override fun onChanged(value: Any?) = function(value)

    /**
     * Equality follows the wrapped function, so two adapters around the same lambda count as the
     * same observer.
     */
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
