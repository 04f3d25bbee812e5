/*
 * Hosts a web page where the user picks a help question about a problem with an item, opened from
 * a URL that carries the "gd" problem type and the item's problem id. The toolbar title doubles as
 * page state: it starts as the QnA title and follows page titles only when they equal the QnA or
 * ask strings. Screen logging fires only while the QnA title is shown. While the ask title is
 * shown, a back press asks for confirmation, and confirming runs script in the WebView that
 * removes the ask form and sets the page title back to the QnA string.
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
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import kotlin.jvm.JvmStatic

/**
 * Show help qna select page for problem with item
 */
class ECMyAccountProblemItemQnaFragment : ECWebPageFragment() {
    /**
     * Lazy so the resource lookup waits until first use, which is onCreate, when the fragment has
     * a context. It is also the reference value that onLogScreen and onReceivedTitle compare
     * against.
     */
    private val title: String by lazy { getString(R.string.shp_order_qna) }

    companion object {
        /**
         * create fragment instance
         */
        @JvmStatic
        fun newInstance(problemId: String?): ECMyAccountProblemItemQnaFragment {
            val fragment = ECMyAccountProblemItemQnaFragment()
            // The URL is built once here and frozen into the arguments. For example, problemId
            // "123" yields URL_PROBLEM_QNA plus problemtype=QUERY_VALUE_PROBLEM_TYPE_GD&gd=123,
            // with values encoded by Uri.Builder.
            val uri: Uri = Uri.parse(WebConstants.URL_PROBLEM_QNA)
            val uriBuilder: Uri.Builder = uri.buildUpon()
                .appendQueryParameter(
                    "problemtype",
                    WebConstants.QUERY_VALUE_PROBLEM_TYPE_GD
                )
                .appendQueryParameter("gd", problemId)
            val url: String = uriBuilder.toString()
            // The url getter reads this key back; without these arguments url is null.
            fragment.arguments = bundleOf("arg_url_link" to url)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the tab bar. It also seeds the title as QnA, so the first onLogScreen call
        // matches.
        setIsShowTabBar(false)
        toolbarTitle = title
    }

    override fun onLogScreen(triggerFrom: String) {
        // Logs nothing while the ask page is showing, because toolbarTitle then holds the ask
        // string.
        if (title == toolbarTitle) {
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ITEM_QNA, ECScreenParams())
        }
    }

    override fun onReceivedTitle(title: String) {
        // Drops page titles once isValid() is false, before any toolbar update or logging.
        if (!isValid()) {
            return
        }
        // Any other page title leaves the toolbar unchanged and logs nothing. Only the QnA and ask
        // strings switch state.
        if (this.title == title || getString(R.string.shp_order_ask) == title) {
            toolbarTitle = title
            performLogScreen("onReceivedTitle")
        }
    }

    override fun onBackPressed(): Boolean {
        val askTitle = getString(R.string.shp_order_ask)
        val qnaTitle = getString(R.string.shp_order_qna)
        // Only the ask state intercepts back. In the QnA state the press goes straight to the base
        // class.
        if (askTitle == toolbarTitle) {
            ECGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(
                getString(R.string.shp_order_ask_cancel),
                getString(R.string.shp_order_ask_cancel_content)
            ).apply {
                setSimpleDialogBtnClickListener(object :
                    ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                    override fun onPositiveBtnClick(args: Bundle?) {
                        // Rather than leaving the page, confirming strips the #form4ask element
                        // and assigns the QnA title to document.title. The page then returns to
                        // the QnA view without a reload.
                        val jsStmt = StringBuffer().apply {
                            append("javascript:(function(){")
                            append("var form4ask = document.querySelector('#form4ask');")
                            append("if (form4ask) form4ask.parentNode.removeChild(form4ask);")
                            append("document.title = '$qnaTitle';")
                            append("})()")
                        }
                        this@ECMyAccountProblemItemQnaFragment.webView?.loadUrl(jsStmt.toString())
                    }
                })
                show(
                    this@ECMyAccountProblemItemQnaFragment.parentFragmentManager,
                    "ECMyAccountOrderAskConfirmCancelDialogFragment"
                )
            }
            // Returning true consumes the press whether or not the user later confirms.
            return true
        }
        return super.onBackPressed()
    }

    override val url: String?
        get() {
        return arguments?.getString("arg_url_link")
    }
}
