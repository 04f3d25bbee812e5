/*
 * Wraps a plain function as a LiveData Observer that forwards every value to it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ShpFlagshipMainFragmentObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality and hashCode both follow the delegate function, so two wrappers around the same
     * function compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: Any?) {
        function(value)
    }

}
