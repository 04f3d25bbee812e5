/*
 * Holds one view binding between attach and detach calls, and makes any read outside that span
 * fail instead of returning null.
 */
package com.yahoo.mobile.client.android.tripledots.utils

internal class DefaultViewBindingHolder<T : ViewBinding> : ViewBindingHolder<T> {

    private var _binding : T? = null

    override fun attachViewBinding(viewBinding: T) {
        this._binding = viewBinding
    }

    override fun detachViewBinding() {
        this._binding = null
    }

    /**
     * checkNotNull throws IllegalStateException with the message below if read before attach or
     * after detach.
     */
    override val binding: T
        get() = checkNotNull(_binding) {
            "Can't access after onDestroyView()"
        }
}
