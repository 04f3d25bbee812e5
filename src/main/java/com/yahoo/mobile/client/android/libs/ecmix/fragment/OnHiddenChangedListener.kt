/*
 * Callback for reacting when a screen's hidden state changes.
 */
package com.yahoo.mobile.client.android.libs.ecmix.fragment

interface OnHiddenChangedListener {
    fun onHiddenChanged(hidden: Boolean)
}
