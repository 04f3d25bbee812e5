/*
 * Adapts a function into an Observer that forwards each changed value to it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import androidx.lifecycle.Observer

private class ShpMyAccountFragmentObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = function(value)
}
