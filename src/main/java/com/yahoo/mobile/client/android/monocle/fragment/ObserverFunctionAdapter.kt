/*
 * Wraps a plain one-argument function as a LiveData Observer that passes each changed value
 * straight to it.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Two wrappers count as equal when both are Observer FunctionAdapters around the same
     * function, whatever wrapper instance holds it.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        // Hashes the wrapped function so that hashCode agrees with equals.
        return functionDelegate.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
