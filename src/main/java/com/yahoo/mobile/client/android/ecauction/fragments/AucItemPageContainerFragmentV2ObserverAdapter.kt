/*
 * Wraps a plain function as a LiveData Observer whose equality and hash follow the wrapped
 * function.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class AucItemPageContainerFragmentV2ObserverAdapter<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) = function(value)

    override fun getFunctionDelegate() = function

    /**
     * Two adapters wrapping the same function compare equal.
     */
    override fun equals(other: Any?) = (other is Observer<*>) && (other is FunctionAdapter) &&
        getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode() = getFunctionDelegate().hashCode()
}
