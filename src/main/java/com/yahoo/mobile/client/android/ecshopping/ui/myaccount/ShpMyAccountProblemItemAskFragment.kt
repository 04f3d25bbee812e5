/*
 * Shows a web page for asking about a problem item. The flow is that newInstance builds the page
 * address into the arguments, and the url getter reads it back for the base web page fragment. The
 * toolbar title starts as the ask string, and every check below compares against it. While the
 * title matches, back press asks for confirmation, and page titles trigger screen logging.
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
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel.ShpMyAccountProblemItemAskViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class ShpMyAccountProblemItemAskFragment : ShpWebPageFragment() {
    companion object {
        fun newInstance(problemId: String?): ShpMyAccountProblemItemAskFragment {
            // For problem id "A1" the result is problemAskUrl followed by "?problemtype=1&gd=A1",
            // or "&problemtype=1&gd=A1" if the endpoint already carries a query.
            val builder = Uri.parse(ShpEndpointManager.problemAskUrl).buildUpon()
                .appendQueryParameter(
                    URL_PROBLEM_TYPE,
                    URL_PROBLEM_NORMAL
                )
                .appendQueryParameter(
                    URL_ORDER_GD,
                    problemId
                )

            return ShpMyAccountProblemItemAskFragment().apply {
                arguments = bundleOf(BUNDLE_KEY to builder.toString())
            }
        }

        private const val URL_PROBLEM_TYPE = "problemtype"
        private const val URL_PROBLEM_NORMAL = "1"
        private const val URL_ORDER_GD = "gd"

        private const val BUNDLE_KEY = "url_link"

        private const val CANCEL_ASK_DIALOG_TAG = "ECMyAccountOrderAskConfirmCancelDialogFragment"
        private const val ON_RECEIVED_TITLE = "onReceivedTitle"
    }

    private val viewModel: ShpMyAccountProblemItemAskViewModel by viewModels()

    /**
     * Yields null when the fragment was created without newInstance, since no argument is then
     * stored.
     */
    override val url: String?
        get() {
        return arguments?.getString(BUNDLE_KEY)
    }

    override fun onBackPressed(): Boolean {
        val orderAsk = resources.getString(R.string.shp_order_ask)

        // Confirmation only applies while the toolbar shows the ask title; any other title falls
        // through to the base back handling.
        if (orderAsk == toolbarTitle) {
            val orderAskCancel = resources.getString(R.string.shp_order_ask_cancel)
            val orderAskCancelContent = resources.getString(R.string.shp_order_ask_cancel_content)
            val dialogFrag = ShpGeneralSimpleDialogFragment
                .newInstanceWithDoubleBtn(
                    orderAskCancel,
                    orderAskCancelContent
                )

            dialogFrag.setSimpleDialogBtnClickListener(object :
                ShpGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                override fun onPositiveBtnClick(data: Bundle?) {
                    findNavigationController()?.popFragment()
                }
            })
            dialogFrag.show(parentFragmentManager, CANCEL_ASK_DIALOG_TAG)
            // Returning true consumes the back press, so the fragment stays until the positive
            // button pops it.
            return true
        }

        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsShowTabBar(false)
        // Setting the title here makes the back-press and logging checks pass before the page
        // reports its own title.
        toolbarTitle = getString(R.string.shp_order_ask)
    }

    override fun onReceivedTitle(title: String) {
        // Titles other than the ask string are ignored, leaving the toolbar and logging untouched.
        if (getString(R.string.shp_order_ask) == title) {
            toolbarTitle = title
            performLogScreen(ON_RECEIVED_TITLE)
        }
    }

    override fun onLogScreen(triggerFrom: String) {
        // Screen logs are sent only while the ask title is shown, whatever triggered them.
        if (getString(R.string.shp_order_ask) == toolbarTitle) {
            viewModel.tracker.logScreen()
        }
    }
}
