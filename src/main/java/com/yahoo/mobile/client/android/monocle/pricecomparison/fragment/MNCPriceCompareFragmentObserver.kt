/*
 * Adapts a plain function to a lifecycle Observer, so each changed value is passed to the
 * function. Two such observers compare equal when they wrap the same function.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class MNCPriceCompareFragmentObserver<T>(
    private val function: (T) -> Unit,
): Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function(value)
    }

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter can match, not just this class.
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
