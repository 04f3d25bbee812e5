package com.yahoo.mobile.client.android.ecauction.util

import android.view.View

/**
 * Requests an insets dispatch now if the view is attached, otherwise as soon as it gets attached
 * (a detached view would drop the request).
 */
fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}
