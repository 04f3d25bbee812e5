package com.yahoo.mobile.client.android.tripledots.utils

/**
 * Link between the ViewBinding and the outsider. This will make the whole View Biding system
 * callable by the outsider.
 */
interface ViewBindingHolder<T: ViewBinding> {
    // Attach View Binding instance
    fun attachViewBinding(viewBinding: T)

    // The way we can get the view binding which can do the binding
    val binding: T

    // Detach the View Binding instance
    fun detachViewBinding()
}
