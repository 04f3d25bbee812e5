/*
 * Shows the loading view only for true, and hides it with GONE for false or null, so it takes no
 * layout space.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View

internal class LoadingVisibilityObserver(private val loadingView: View) : (Boolean?) -> Unit {
    override fun invoke(t: Boolean?) {
        loadingView.visibility = if (t == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
