/*
 * Shows an escrow web page in a WebView and answers the page's file-chooser requests with one
 * image picked through a child picker dialog. newInstance puts the url, an optional title and the
 * tab-bar flag into the arguments, and onCreate reads them. onShowFileChooser keeps the page's
 * pending callback. The picker's listener methods later complete it with one file Uri or with an
 * empty array, then clear it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import java.io.File

/**
 * WebView which can handle the file upload events
 */
open class AucImageAccessibleWebPageFragment :
    AucWebPageFragment(),
    AucSingleImagePickerFragment.EventListener {

    companion object {
        const val ARG_TITLE = "arg_title"
        const val ARG_SHOW_TAB_BAR = "arg_show_tab_bar"

        fun newInstance(
            url: String,
            title: String? = null,
            showTabBar: Boolean = false
        ): AucImageAccessibleWebPageFragment {
            return AucImageAccessibleWebPageFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("page_type", AucWebPageType.ESCROW)
                    putString("escrow_url", url)
                    title?.let {
                        putString(ARG_TITLE, title)
                    }
                    putBoolean(ARG_SHOW_TAB_BAR, showTabBar)
                }
            }
        }
    }

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let { arg ->
            toolbarTitle = arg.getString(ARG_TITLE, "")
            setIsShowTabBar(arg.getBoolean(ARG_SHOW_TAB_BAR, false))
        }
        // disable PiP feature
        setIsAllowPipShowing(false)
        super.onCreate(savedInstanceState)
    }

    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?) {
        // An earlier callback that was never answered gets an empty array before it is replaced,
        // so the page is not left waiting on it.
        this.filePathCallback?.onReceiveValue(arrayOf())
        this.filePathCallback = filePathCallback
        if (PermissionUtils.hasImagePickerPermission(activity)) {
            AucSingleImagePickerFragment.newInstance().show(childFragmentManager, "SingleImagePickerForWebView")
        } else {
            // Without permission, the request is answered at once with an empty array through the
            // dismiss path.
            onSingleImagePickerDismissed()
        }
    }

    override fun onSingleImagePickerDismissed() {
        filePathCallback?.onReceiveValue(arrayOf())
        // Clearing the field means each callback is answered at most once, even if dismiss follows
        // a selection.
        filePathCallback = null
    }

    override fun onSingleImagePickerSelected(path: String) {
        val uri = Uri.fromFile(File(path)) ?: return
        this.filePathCallback?.onReceiveValue(arrayOf(uri))
        this.filePathCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scale 1, together with overview mode and a wide viewport, starts the page zoomed out to
        // fit the screen width.
        webView.setInitialScale(1)
        webView.settings.apply {
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            allowFileAccess = true
        }
    }
}
