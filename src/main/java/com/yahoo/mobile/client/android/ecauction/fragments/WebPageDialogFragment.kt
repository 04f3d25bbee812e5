/*
 * Shows a modal dialog with a title bar and a close button, with an ECPromotionWebPageFragment
 * embedded to load the given URL. The title and URL come from the arguments in onCreate. Back
 * presses move through the web view's history first and dismiss the dialog only when there is no
 * page to go back to. Fast repeat taps on back or close are ignored.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R

class WebPageDialogFragment : ECModalDialogFragment() {

    private lateinit var title: String

    private lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `!!` throws if an argument is missing, so create this fragment through newInstance,
        // which sets both.
        title = requireArguments().getString(ARG_TITLE)!!
        url = requireArguments().getString(ARG_URL)!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = object : Dialog(requireActivity(), theme) {
        override fun onBackPressed() {
            // Repeated fast presses are dropped, so each one does not pop a page.
            if (FastClickUtils.isFastClick()) {
                return
            }
            (childFragmentManager.fragments.firstOrNull() as? ECPromotionWebPageFragment)?.apply {
                // The dialog closes only when the web view is null, destroyed, or has no history.
                if ((mWebView != null) && !mWebView.isDestroyed() && mWebView.canGoBack()) {
                    mWebView.goBack()
                } else {
                    dismiss()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.auc_fragment_web_page_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_web_page_dialog_title).text = title
        view.findViewById<ImageView>(R.id.iv_web_page_dialog_cancel).setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            dismiss()
        }
        // The check means a restored web fragment is kept after recreation instead of being
        // replaced.
        if (childFragmentManager.fragments.isEmpty()) {
            childFragmentManager.beginTransaction().run {
                val webPageFragment = ECPromotionWebPageFragment.newInstance(url, null, false, true)
                // The tag is taken from the instance's hashCode, so it differs for each new
                // fragment.
                replace(R.id.container_web_page_dialog_content, webPageFragment, webPageFragment.hashCode().toString())
                commit()
            }
        }
    }

    companion object {

        private const val ARG_TITLE = "arg_title"

        private const val ARG_URL = "arg_url"

        /**
         * create new instance with specified arguments
         */
        @JvmStatic
        fun newInstance(title: String, url: String): WebPageDialogFragment = WebPageDialogFragment().apply {
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putString(ARG_URL, url)
            arguments = args
        }
    }
}
