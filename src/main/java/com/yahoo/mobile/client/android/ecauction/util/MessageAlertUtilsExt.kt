package com.yahoo.mobile.client.android.ecauction.util

import android.view.ViewGroup

/**
 * Lets the caller change the message bar's margins (e.g. to keep it clear of the system bars).
 * Does nothing before attachToView.
 */
inline fun MessageAlertUtils.updateLayoutParams(block: ViewGroup.MarginLayoutParams.() -> Unit) {
    val params = marginLayoutParams ?: return
    params.block()
    marginLayoutParams = params
}
