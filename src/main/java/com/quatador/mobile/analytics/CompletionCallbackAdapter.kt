/*
 * Bridges YI13N's completion callback to an optional OathAnalytics callback, forwarding the token
 * only when one was given.
 */
package com.quatador.mobile.analytics

import com.yahoo.uda.yi13n.YI13N

internal class CompletionCallbackAdapter(private val callback: OathAnalytics.CompletionCallback?) : YI13N.CompletionCallback {
    override fun onCompleted(token: Int) {
        if (callback != null) {
            callback.onCompleted(token)
        }
    }
}
