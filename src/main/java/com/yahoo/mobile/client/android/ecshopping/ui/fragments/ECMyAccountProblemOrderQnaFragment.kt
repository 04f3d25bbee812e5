/*
 * Hosts the help question page for a problem with an order, opened from the QnA URL with the "rm"
 * problem type and the order's problem id. It works like the item QnA page. The toolbar starts at
 * the QnA title and follows page titles equal to the QnA or ask strings, and logging fires only in
 * the QnA state. While the ask form is showing, back needs confirmation, and confirming runs
 * script that removes the form and sets the title back to QnA.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECGeneralSimpleDialogFragment

/**
 * Show help qna select page for problem with order
 */
class ECMyAccountProblemOrderQnaFragment : ECWebPageFragment() {

    companion object {
        /**
         * create fragment instance
         */
        fun newInstance(problemId: String?): ECMyAccountProblemOrderQnaFragment {
            val fragment = ECMyAccountProblemOrderQnaFragment()
            val uri: Uri = Uri.parse(WebConstants.URL_PROBLEM_QNA)
            // Same construction as the item variant but with the RM type under "rm". Uri.Builder
            // encodes the values, so "12 3" becomes "12%203".
            val uriBuilder: Uri.Builder = uri.buildUpon()
                .appendQueryParameter(
                    "problemtype",
                    WebConstants.QUERY_VALUE_PROBLEM_TYPE_RM
                )
                .appendQueryParameter("rm", problemId)
            val url: String = uriBuilder.toString()
            fragment.arguments = bundleOf("arg_url_link" to url)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsShowTabBar(false)
        // Hides the tab bar. It also starts in the QnA state, so the first log check passes.
        toolbarTitle = getString(R.string.shp_order_qna)
    }

    override fun onLogScreen(triggerFrom: String) {
        // No log is sent while the ask title is displayed.
        if (getString(R.string.shp_order_qna) == toolbarTitle) {
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ORDER_QNA, ECScreenParams())
        }
    }

    override fun onReceivedTitle(title: String) {
        // Unlike the item variant, this method has no isValid() guard. Titles other than these two
        // strings are ignored.
        if (getString(R.string.shp_order_qna) == title || getString(R.string.shp_order_ask) == title) {
            toolbarTitle = title
            performLogScreen("onReceivedTitle")
        }
    }

    override fun onBackPressed(): Boolean {
        val askTitle = resources.getString(R.string.shp_order_ask)
        val qnaTitle = resources.getString(R.string.shp_order_qna)
        // Back is intercepted only in the ask state. Otherwise the base class decides.
        if (askTitle == toolbarTitle) {
            ECGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(
                getString(R.string.shp_order_ask_cancel),
                getString(R.string.shp_order_ask_cancel_content)
            ).apply {
                setSimpleDialogBtnClickListener(object :
                    ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                    override fun onPositiveBtnClick(args: Bundle?) {
                        // Confirming keeps the user on the page: the script removes #form4ask and
                        // sets document.title to the QnA string, returning the page to its QnA
                        // view.
                        val jsStmt = StringBuffer().apply {
                            append("javascript:(function(){")
                            append("var form4ask = document.querySelector('#form4ask');")
                            append("if (form4ask) form4ask.parentNode.removeChild(form4ask);")
                            append("document.title = '$qnaTitle';")
                            append("})()")
                        }
                        this@ECMyAccountProblemOrderQnaFragment.webView?.loadUrl(jsStmt.toString())
                    }
                })
                show(
                    this@ECMyAccountProblemOrderQnaFragment.parentFragmentManager,
                    "ECMyAccountOrderAskConfirmCancelDialogFragment"
                )
            }
            // Consumes the press at once. What follows depends on the dialog choice.
            return true
        }
        return super.onBackPressed()
    }

    override val url: String?
        get() {
        return arguments?.getString("arg_url_link")
    }
}
