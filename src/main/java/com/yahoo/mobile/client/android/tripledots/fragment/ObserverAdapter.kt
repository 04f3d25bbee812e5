/*
 * Adapts a Kotlin lambda to a LiveData Observer whose equals and hashCode follow the wrapped
 * lambda, so two adapters around the same function compare equal.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ObserverAdapter<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode() = getFunctionDelegate().hashCode()

    override fun onChanged(value: T) = function.invoke(value)
}
