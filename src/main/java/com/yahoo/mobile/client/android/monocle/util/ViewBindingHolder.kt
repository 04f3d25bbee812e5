package com.yahoo.mobile.client.android.monocle.util

import androidx.viewbinding.ViewBinding

/**
 * Holds a screen's view binding between attach and detach.
 */
interface ViewBindingHolder<T : ViewBinding> {
    val binding: T

    fun attachViewBinding(viewBinding: T)

    fun detachViewBinding()
}
