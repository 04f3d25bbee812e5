/*
 * Shows the checkout pay-confirm web page and, once the view is resumed, passes the LINE Pay
 * result Intent from the arguments to LinePayUtils.handleLinePayResult. A non-null deep link
 * returned from it is run after this screen is popped. A null return pops this screen and pushes
 * the order list with an error marker. Instances must come from newInstance so that onCreate finds
 * the Intent, and onCreate must store it before onViewCreated reads it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.tappay.LinePayUtils
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class LinePayConfirmFragment : ECWebPageFragment() {

    private lateinit var result: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val linePayResultIntent = arguments?.let {
            // It should always have result intent in arguments.
            BundleCompat.getParcelable(it, ARG_RESULT, Intent::class.java)
        }
        // checkNotNull throws IllegalStateException when the arguments or the Intent are missing,
        // so the fragment fails at creation rather than later in onViewCreated.
        result = checkNotNull(linePayResultIntent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
            ?: return

        // The result is only handled inside ECShoppingActivity; under any other host the page
        // stays shown and nothing acts on the result.
        if (activity !is ECShoppingActivity) {
            return
        }

        // launchWhenResumed holds the block until the view lifecycle reaches RESUMED, so popping
        // and navigating happen only while the fragment is resumed.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // A deeplink is returned on success, otherwise it should go back
            LinePayUtils.handleLinePayResult(view.context, result)?.let { cancelDeepLink ->
                findNavigationController()?.popFragment()
                activity.runDeepLink(cancelDeepLink)
            } ?: run {
                // some error happened, go back to order list
                findNavigationController()?.popFragment()
                findNavigationController()?.pushChildFragment(ECMyAccountOrderListFragment.newInstance("tappayerror", "1"))
            }
        }
    }

    override val url: String get() = "${WebConstants.URL_SHOPPING_BASE}checkout/payconfirm"

    companion object {
        private const val TAG = "LinePayConfirmFragment"
        private const val ARG_RESULT = "result"

        @JvmStatic
        fun newInstance(intent: Intent): LinePayConfirmFragment {
            return LinePayConfirmFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_RESULT, intent)
                }.also {
                    isAutoTitleSync = true
                }
            }
        }
    }
}
