package com.yahoo.mobile.client.android.ecauction.util

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient

/**
 * Lets a web page play its video full screen: the page's custom view is shown in [videoLayout]
 * while [nonVideoLayout] is hidden, and the callback is told when full screen starts and ends.
 */
class VideoEnabledWebChromeClient(
    private val nonVideoLayout: View,
    private val videoLayout: ViewGroup
) : WebChromeClient() {

    interface ToggledFullscreenCallback {
        fun enableFullscreen(enable: Boolean)
    }

    private var toggledFullscreenCallback: ToggledFullscreenCallback? = null
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    fun setOnToggledFullscreen(callback: ToggledFullscreenCallback?) {
        toggledFullscreenCallback = callback
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // A second request while one video is shown replaces nothing; the page is told to drop it.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        nonVideoLayout.visibility = View.INVISIBLE
        videoLayout.addView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        videoLayout.visibility = View.VISIBLE
        toggledFullscreenCallback?.enableFullscreen(true)
    }

    override fun onHideCustomView() {
        val view = customView ?: return
        videoLayout.visibility = View.INVISIBLE
        videoLayout.removeView(view)
        nonVideoLayout.visibility = View.VISIBLE
        customViewCallback?.onCustomViewHidden()
        customView = null
        customViewCallback = null
        toggledFullscreenCallback?.enableFullscreen(false)
    }
}
