/*
 * Returns the activity's pip controller, or null unless the activity is an AucController exposing
 * one.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import androidx.fragment.app.FragmentActivity

fun FragmentActivity.findPipController(): AucPipController? {
    val activity = this
    return if (activity is AucController) activity.pipController as? AucPipController else null
}
