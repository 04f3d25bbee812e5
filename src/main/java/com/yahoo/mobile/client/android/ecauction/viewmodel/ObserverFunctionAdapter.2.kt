package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Adapts a plain function to an Observer; equality follows the wrapped function.
private class ObserverFunctionAdapter(private val function: (t: Any?) -> Unit)
    : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(t: Any?) = function.invoke(t)
    /**
     * Adapters around the same function compare equal, so a fresh wrapper matches an earlier one
     * in observer lookups.
     */
    override fun equals(other: Any?) = other is Observer<*>
            && other is FunctionAdapter
            && getFunctionDelegate() == other.getFunctionDelegate()
    override fun hashCode() = getFunctionDelegate().hashCode()
}
