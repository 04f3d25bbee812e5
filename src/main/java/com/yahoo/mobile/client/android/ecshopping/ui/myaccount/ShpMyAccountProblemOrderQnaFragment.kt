/*
 * Shows a problem order's Q&A web page and keeps the toolbar title in step with the page being
 * viewed. newInstance builds the page URL and stores it in the arguments, and the url property
 * reads it back. onReceivedTitle updates the toolbar title, which onBackPressed and onLogScreen
 * then use to tell the ask form from the Q&A page.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel.ShpMyAccountProblemOrderQnaViewModel

class ShpMyAccountProblemOrderQnaFragment : ShpWebPageFragment() {

    /**
     * Only this view model's tracker is used, for screen logging.
     */
    private val viewModel: ShpMyAccountProblemOrderQnaViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsShowTabBar(false)
        toolbarTitle = getString(R.string.shp_order_qna)
    }

    override fun onBackPressed(): Boolean {

        val ASK_TITLE = resources.getString(R.string.shp_order_ask)
        val QNA_TITLE = resources.getString(R.string.shp_order_qna)

        // The toolbar title is the only signal of which page is showing. Returning true consumes
        // the back press, so the fragment stays open while the dialog is up.
        return if (ASK_TITLE == toolbarTitle) {
            // show a confirmation dialog before leaving the ask form
            val title = getString(R.string.shp_order_ask_cancel)
            val content = getString(R.string.shp_order_ask_cancel_content)
            val dialog = ShpGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(title, content)
            dialog.setSimpleDialogBtnClickListener(object : ShpGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                override fun onPositiveBtnClick(data: Bundle?) {
                    // remove the ask form and go back to the qna page
                    val buffer = StringBuffer()
                            .append("javascript:(function(){")
                            .append("var form4ask = document.querySelector('#form4ask');")
                            .append("if (form4ask) form4ask.parentNode.removeChild(form4ask);")
                            .append("document.title = '" + QNA_TITLE + "';")
                            .append("})()")

                    // The page is edited in place rather than navigated. The script removes the
                    // #form4ask element and sets document.title to the Q&A title.
                    webView?.loadUrl(buffer.toString())
                }
            })
            // The tag names the dialog within the parent fragment manager.
            dialog.show(parentFragmentManager, "ECMyAccountOrderAskConfirmCancelDialogFragment")
            true
        } else {
            super.onBackPressed()
        }
    }

    override val url: String?
        get() {
        // This is null when the fragment was built without arguments, that is, not through
        // newInstance.
        return arguments?.getString("url_link")
    }

    override fun onLogScreen(triggerFrom: String) {
        // Only the Q&A page is logged. The ask form and any other title are skipped.
        if (getString(R.string.shp_order_qna) == toolbarTitle) {
            viewModel.tracker.logScreen()
        }
    }

    override fun onReceivedTitle(title: String) {
        // Only the QnA and ask titles are applied to the toolbar and logged; any other page title
        // leaves the toolbar unchanged.
        if (getString(R.string.shp_order_qna) == title || getString(R.string.shp_order_ask) == title) {
            toolbarTitle = title
            performLogScreen("onReceivedTitle")
        }
    }

    companion object {
        fun newInstance(problemId: String?): ShpMyAccountProblemOrderQnaFragment {
            val fragment = ShpMyAccountProblemOrderQnaFragment()
            // For example, problemId "123" appends ?problemtype=2&rm=123 to the endpoint URL.
            val url = Uri.parse(ShpEndpointManager.problemQnaUrl)
                    .buildUpon()
                    .appendQueryParameter("problemtype", "2")
                    .appendQueryParameter("rm", problemId)
                    .toString()
            // The key must match the one read in url.
            fragment.arguments = bundleOf("url_link" to url)
            return fragment
        }
    }
}
