/*
 * Web page fragment for the membership shopping check-in URL that reloads the page each time the
 * fragment resumes and stores two Boolean flags in its arguments.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager

@StabilityInferred(parameters = 1)
class ShpMembershipCheckInFragment : ShpWebPageFragment() {

    override val url: String
        get() {
        return ShpEndpointManager.membershipShoppingCheckInUrl
    }

    override fun onResume() {
        super.onResume()
        // The safe call skips the reload while there is no web view.
        webView?.reload()
    }

    companion object {
        fun newInstance(): ShpMembershipCheckInFragment {
            return ShpMembershipCheckInFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("need_is_app_parameter", false)
                    putSerializable("enable_zoom", true)
                }
            }
        }
    }
}
