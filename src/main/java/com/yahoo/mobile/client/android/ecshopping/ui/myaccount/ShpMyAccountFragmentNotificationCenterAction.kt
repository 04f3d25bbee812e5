/*
 * When invoked, creates a new ShpNotificationCenterFragment and pushes it as a child fragment
 * through the account fragment's navigation controller.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpNotificationCenterFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

private class ShpMyAccountFragmentNotificationCenterAction(
    private val accountFragment: ShpMyAccountFragment
) : () -> Unit {
    override fun invoke() {
        ShpNotificationCenterFragment.newInstance().let {
            // If findNavigationController() returns null, nothing is pushed and the new fragment
            // is dropped.
            accountFragment.findNavigationController()?.pushChildFragment(it)
        }
    }
}
