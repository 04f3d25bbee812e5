package com.yahoo.mobile.client.android.ecshopping.ui.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards each value to a function; equal to any adapter wrapping the same function.
private class FunctionObserver<T>(private val function: (t: T) -> Unit) :
        Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Two adapters wrapping the same function compare equal, and hashCode below must keep
        // hashing that same delegate to stay consistent.
        return other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == (other as FunctionAdapter).getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(t: T) {
        function(t)
    }
}
