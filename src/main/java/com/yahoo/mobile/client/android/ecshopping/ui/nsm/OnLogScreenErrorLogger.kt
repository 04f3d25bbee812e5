/*
 * Has the shape of an error callback that takes a Throwable and reads its stack trace as a string.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import com.yahoo.mobile.client.share.logging.Log

object OnLogScreenErrorLogger: (Throwable) -> Unit {

    override fun invoke(t: Throwable) {
        Log.getStackTraceString(t)
    }
}
