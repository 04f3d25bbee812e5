/*
 * Shows the credit card management web page in the Shopping web page fragment. The page address is
 * the endpoint manager's card manager URL plus fixed query parameters. Back navigation checks the
 * web view's current URL to decide whether to close the fragment, and screen logging goes through
 * the view model's tracker.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel.ShpCreditCardManagementViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

@StabilityInferred(parameters = 0)
class ShpCreditCardManagementFragment : ShpWebPageFragment() {
    companion object {
        fun newInstance(): ShpCreditCardManagementFragment {
            return ShpCreditCardManagementFragment()
        }
    }

    private val viewModel: ShpCreditCardManagementViewModel by viewModels()

    /**
     * Release builds get only property=shopping; other builds add appVer=2, giving the manager URL
     * followed by "?property=shopping&appVer=2".
     */
    override val url: String
        get() =
            if (ECSuperEnvironment.buildType.isRelease())
                ShpEndpointManager.creditCardManagerUrl + "?property=shopping"
            else
                ShpEndpointManager.creditCardManagerUrl + "?property=shopping" + "&appVer=2"

    /**
     * The base class handles the back step first, but the value returned here depends only on the
     * page the web view shows afterwards.
     */
    override fun onGoBack(): Boolean {
        super.onGoBack()

        webView?.let { webView ->
            val url = webView.url
            if (url != null && url.contains(ShpEndpointManager.creditCardManagerUrl)) {
                // Back on the card management page itself closes this fragment
                findNavigationController()?.popFragment()
                return true
            }
        }

        return false
    }

    /**
     * Screen logging goes only to the view model's tracker.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }
}
