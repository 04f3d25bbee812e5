/*
 * Holds a ViewBinding between attachViewBinding and detachViewBinding. Reading binding outside
 * that window throws IllegalStateException, so callers must attach before use and must not read
 * after detaching.
 */
package com.yahoo.mobile.client.android.monocle.util

import androidx.viewbinding.ViewBinding

class DefaultViewBindingHolder<T : ViewBinding> : ViewBindingHolder<T> {
    private var _binding: T? = null
    override val binding: T
        get() = _binding
            ?: throw IllegalStateException("Can't access after onDestroyView()")

    override fun attachViewBinding(viewBinding: T) {
        this._binding = viewBinding
    }

    override fun detachViewBinding() {
        this._binding = null
    }
}
