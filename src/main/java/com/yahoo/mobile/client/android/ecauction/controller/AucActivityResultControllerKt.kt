/*
 * Finds the result controller in three steps: the activity itself if it implements the interface,
 * else the one its AucController exposes, else null.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import androidx.fragment.app.FragmentActivity

fun FragmentActivity.findActivityResultController(): AucActivityResultController? {
    if (this is AucActivityResultController) {
        return this
    } else if (this is AucController) {
        return activityResultController
    }
    return null
}
