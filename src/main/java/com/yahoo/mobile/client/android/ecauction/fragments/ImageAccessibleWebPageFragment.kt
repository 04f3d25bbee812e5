/*
 * Shows a web page of the escrow page type, set up from arguments built by newInstance, and
 * answers the WebView's file chooser requests with an image picked in a SingleImagePickerFragment.
 * The title and tab-bar flag are read in onCreate. At most one chooser callback is held at a time.
 * The picker's events resolve that callback with the selected file URI or with an empty array.
 * onViewCreated enables DOM storage, wide-viewport overview, pinch zoom and file access on the
 * WebView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView
import java.io.File

/**
 * Escrow web page whose file chooser requests are answered with an image picked
 * through [SingleImagePickerFragment].
 */
class ImageAccessibleWebPageFragment : ECWebPageFragment(), SingleImagePickerFragment.EventListener {

    /**
     * This is the chooser callback still waiting for an answer, and it is null when none is
     * pending. Once it has been answered it is cleared, so it is never answered twice.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(url: String, title: String? = null, showTabBar: Boolean = false): ImageAccessibleWebPageFragment {
            val fragment = ImageAccessibleWebPageFragment()
            val args = Bundle()
            args.putSerializable("page_type", ECWebView.PageType.ESCROW)
            args.putString("escrow_url", url)
            // The title is stored only when it is non-null. When it is absent, onCreate falls back
            // to an empty string.
            title?.let { args.putString(ARG_TITLE, title) }
            args.putBoolean(ARG_SHOW_TAB_BAR, showTabBar)
            fragment.arguments = args
            return fragment
        }

        private const val ARG_TITLE = "arg_title"
        private const val ARG_SHOW_TAB_BAR = "arg_show_tab_bar"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These fields are assigned before super.onCreate runs, so they are already set for
        // anything that happens during creation.
        arguments?.let { args ->
            mTitle = args.getString(ARG_TITLE) ?: ""
            isShowTab = args.getBoolean(ARG_SHOW_TAB_BAR)
        }
        setIsAllowPipShowing(false)
        super.onCreate(savedInstanceState)
    }

    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>) {
        //A previous callback that hasn't been answered yet gets an empty result before it is replaced.
        //The new callback is answered once SingleImagePickerFragment reports a selection or its dismissal.
        this.filePathCallback?.onReceiveValue(emptyArray())
        this.filePathCallback = filePathCallback

        // The picker is shown with the child fragment manager under a fixed tag.
        SingleImagePickerFragment.newInstance().show(childFragmentManager, "SingleImagePickerForWebView")
    }

    override fun onSingleImagePickerDismissed() {
        // Answering with an empty array releases the WebView's pending request without a file.
        filePathCallback?.onReceiveValue(emptyArray())
        filePathCallback = null
    }

    override fun onSingleImagePickerSelected(path: String?) {
        // A null path answers nothing and leaves the callback pending until the picker is
        // dismissed. A path such as /a/b.jpg is answered as a file URI.
        path?.let { Uri.fromFile(File(it)) }?.let {
            filePathCallback?.onReceiveValue(arrayOf(it))
            filePathCallback = null
        }
    }

    override fun getTitle(): String = mTitle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(mWebView) {
            // The page starts at the smallest scale, so together with overview mode and the wide
            // viewport it opens zoomed out to fit the screen.
            setInitialScale(1)
            with(settings) {
                domStorageEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = true
                // Pinch zoom works, but the on-screen zoom buttons stay hidden.
                displayZoomControls = false
                allowFileAccess = true
            }
        }
    }
}
