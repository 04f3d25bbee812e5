/*
 * Shows the checkout pay-confirm web page for a payment result Intent, then navigates away from
 * it. newInstance stores the Intent in the arguments, onCreate reads it back into result, and
 * onViewCreated waits until the view is resumed before passing it to
 * ShpLinePayUtils.handleLinePayResult. A non-null deep link from that call is run; a null one
 * opens the order list instead. This routing happens only when the host activity is an
 * ECShoppingActivity.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.BundleCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.tappay.ShpLinePayUtils
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountOrderListFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class ShpLinePayConfirmFragment : ShpWebPageFragment() {
    /**
     * Set in onCreate, so it is ready before onViewCreated's coroutine reads it.
     */
    private lateinit var result: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if there are no arguments or no Intent under RESULT, so this fragment must
        // be built through newInstance.
        result = arguments?.let { BundleCompat.getParcelable(it, RESULT, Intent::class.java) }!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = this.activity
        if (activity is ECShoppingActivity) {
            viewLifecycleOwner.lifecycleScope.launch {
                // Suspends until the view lifecycle reaches RESUMED, so the pop and push below
                // never run while the fragment is paused. If the view is destroyed first, its
                // lifecycleScope cancels the coroutine and no navigation happens.
                viewLifecycleOwner.lifecycle.withResumed {
                    // only waits until the view lifecycle is resumed
                }
                val deeplink = ShpLinePayUtils.handleLinePayResult(view.context, result)
                if (deeplink != null) {
                    // Pops this page before the deep link runs, so the confirm page does not stay
                    // on the stack.
                    findNavigationController()?.popFragment()
                    activity.runDeepLink(deeplink)
                } else {
                    // With no deep link, this page is replaced by the order list, opened with
                    // these fixed arguments.
                    findNavigationController()?.popFragment()
                    findNavigationController()?.pushChildFragment(
                        ShpMyAccountOrderListFragment.newInstance("tappayerror", "1")
                    )
                }
            }
        }
    }

    override val url: String
        get() {
        return "${ShpEndpointManager.baseUri}checkout/payconfirm"
    }

    companion object {
        fun newInstance(intent: Intent): ShpLinePayConfirmFragment {
            return ShpLinePayConfirmFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(RESULT, intent)
                }
                isAutoTitleSync = true
            }
        }

        private const val RESULT = "result"
    }
}
