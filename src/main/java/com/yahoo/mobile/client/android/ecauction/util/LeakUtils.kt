package com.yahoo.mobile.client.android.ecauction.util

import android.view.View
import android.view.ViewGroup

object LeakUtils {
    /**
     * Detaches the view from its parent and stops it acting as a scroll container,
     * so that its view tree can be released.
     */
    @JvmStatic
    fun handleScrollContainerIssue(popupContentView: View?) {
        if (popupContentView == null) {
            return
        }

        (popupContentView.parent as? ViewGroup)?.removeView(popupContentView)
        // A view without a ViewGroup parent skips removal but still has the flag cleared.
        popupContentView.isScrollContainer = false
    }
}
