/*
 * Extends the library account list screen so that tapping an account refreshes the active account
 * info and logs tracking events, while hiding the view toggles the app's drawer. The listener is
 * registered in onAttach, before any view exists, so it is set before the list can be used.
 * onViewCreated pads the root view so its content stays clear of the system bars.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import com.quatador.mobile.platform.phoenix.core.AccountListFragment
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherListener
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.controller.impl.findDrawerController
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier

/**
 * Keeps the class from being removed or renamed by code shrinking.
 */
@Keep
class StoAccountListFragment: AccountListFragment() {

    /**
     * The listener is created once per fragment and handed to the base class in onAttach.
     */
    private val onSwitchAccount = object : AccountSwitcherListener {
        override fun onTapAccount() {
            StoAccountManager.instance.refreshActiveAccountInfo()

            YI13NTracker.logEvent(
                "tap", ECEventParams(
                    moduleName = "sidebar",
                    linkName = "login_logout"
                )
            )

            val params = ECFlurryParams()
            // The label comes from the login state read right after the refresh call is made, so
            // one tap logs either "login" or "logout".
            params.linkName = if (StoAccountManager.instance.isLogin()) "login" else "logout"
            FlurryTracker.logFlurryEvent("sidebar_login_click", params)
        }

        override fun hideView() {
            // findDrawerController can return null, in which case nothing is toggled.
            requireActivity().findDrawerController()?.toggleDrawerLayout()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setAccountSwitcherListener(onSwitchAccount)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.getEdgeToEdgeModifier().fitsSystemBarsByPadding(true)
    }
}
