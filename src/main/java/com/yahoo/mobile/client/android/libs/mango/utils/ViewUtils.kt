package com.yahoo.mobile.client.android.libs.mango.utils

import android.annotation.SuppressLint
import android.content.Context

object ViewUtils {

    /**
     * The status bar height the system declares, or 0 when it declares none.
     */
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
