/*
 * Wraps a plain lambda as a LiveData observer that forwards each value to it, with equality and
 * hashing taken from the wrapped lambda.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class DefaultCollectionBubbleEditorFragmentObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Any observer exposing the same function delegate counts as equal, so a wrapper of the same
     * lambda can be found and removed.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return this.getFunctionDelegate().hashCode()
    }
}
