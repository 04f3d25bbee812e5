/*
 * Shows a problem item's Q&A web page in a web page fragment, loading the URL that newInstance
 * stores under "url_link". The toolbar title starts as the Q&A string and changes only when the
 * page reports the Q&A or ask title. While the toolbar shows the ask title, back opens a
 * two-button confirm dialog instead of leaving. Confirming runs script in the web view that
 * removes the ask form and resets the document title. Screen logging runs only while the toolbar
 * shows the Q&A title.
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
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel.ShpMyAccountProblemItemQnaViewModel
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid

internal class ShpMyAccountProblemItemQnaFragment : ShpWebPageFragment() {

    private val viewModel: ShpMyAccountProblemItemQnaViewModel by viewModels()

    private val title: String by lazy {
        getString(R.string.shp_order_qna)
    }

    override val url: String?
        get() = arguments?.getString("url_link")

    /**
     * Returns true when the dialog is shown so the back press is consumed; any other toolbar title
     * falls through to the base handling.
     */
    override fun onBackPressed(): Boolean {
        val orderAsk = getString(R.string.shp_order_ask)

        // Read here so the confirm script can embed it as the document title to restore.
        val orderQaFragmentTitle = getString(R.string.shp_order_qna)
        if (orderAsk == toolbarTitle) {
            val title = getString(R.string.shp_order_ask_cancel)
            val content = getString(R.string.shp_order_ask_cancel_content)

            val dialogFragment = ShpGeneralSimpleDialogFragment
                .newInstanceWithDoubleBtn(title, content)
                .also {
                    it.setSimpleDialogBtnClickListener(object : ShpGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                        override fun onPositiveBtnClick(data: Bundle?) {
                            // Remove the ask form from the page and restore the Q&A title
                            val jsBuffer = StringBuffer().append("javascript:(function(){")
                                .append("var form4ask = document.querySelector('#form4ask');")
                                .append("if (form4ask) form4ask.parentNode.removeChild(form4ask);")
                                .append("document.title = '${orderQaFragmentTitle}';")
                                .append("})()")
                            // A javascript: URL runs the script inside the currently loaded page
                            // rather than navigating away.
                            webView?.loadUrl(jsBuffer.toString())
                        }
                    })
                }
            dialogFragment.show(parentFragmentManager, "ECMyAccountOrderAskConfirmCancelDialogFragment")

            return true
        }

        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsShowTabBar(false)
        // Set at creation so the first onLogScreen call matches the Q&A title before the page
        // reports any title.
        toolbarTitle = title
    }

    override fun onLogScreen(triggerFrom: String) {
        // For example, while the toolbar shows the ask title, logScreen is skipped.
        if (title == toolbarTitle) {
            viewModel.tracker.logScreen()
        }
    }

    override fun onReceivedTitle(title: String) {
        // Stops here when isValid() is false, before any string lookup or toolbar update.
        if (!isValid()) return

        // Only the Q&A and ask titles update the toolbar; other page titles leave it unchanged.
        if (this.title == title || getString(R.string.shp_order_ask) == title) {
            toolbarTitle = title
            performLogScreen(triggerFrom = "onReceivedTitle")
        }
    }

    companion object {
        fun newInstance(problemId: String?): ShpMyAccountProblemItemQnaFragment {
            return ShpMyAccountProblemItemQnaFragment().apply {
                // The problem id is appended to the endpoint as the gd parameter, after
                // problemtype; for example, id "42" adds problemtype=1&gd=42.
                arguments = bundleOf(
                    "url_link" to Uri.parse(ShpEndpointManager.problemQnaUrl)
                        .buildUpon()
                        .appendQueryParameter("problemtype", "1")
                        .appendQueryParameter("gd", problemId)
                        .toString()
                )
            }
        }
    }
}
