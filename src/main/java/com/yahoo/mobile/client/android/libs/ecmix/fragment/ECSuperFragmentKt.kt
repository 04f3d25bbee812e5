/*
 * Registers a one-shot listener: callback runs on the first change to hidden, then the listener
 * removes itself, and changes to shown are ignored.
 */
package com.yahoo.mobile.client.android.libs.ecmix.fragment

inline fun ECSuperFragment.doOnHidden(crossinline callback: () -> Unit) {
    addOnHiddenChangedListener(object : OnHiddenChangedListener {
        override fun onHiddenChanged(hidden: Boolean) {
            if (hidden) {
                callback()
                removeOnHiddenChangedListener(this)
            }
        }
    })
}
