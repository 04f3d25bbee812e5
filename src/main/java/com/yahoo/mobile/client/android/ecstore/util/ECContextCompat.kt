package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * Permission checks of the store screens, through the support library so they also work below
 * API 23.
 */
object ECContextCompat {

    /**
     * [android.content.pm.PackageManager.PERMISSION_GRANTED] or PERMISSION_DENIED for [permission].
     */
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int =
        ContextCompat.checkSelfPermission(context, permission)
}
