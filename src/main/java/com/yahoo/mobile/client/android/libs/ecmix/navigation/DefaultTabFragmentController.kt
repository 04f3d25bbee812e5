/*
 * Adapts an ECSuperTabFragment to TabFragmentController by forwarding each property and call
 * straight to it, holding no state of its own. DefaultNavigationController builds a fresh one
 * around the current or looked-up tab fragment each time one is requested.
 */
package com.yahoo.mobile.client.android.libs.ecmix.navigation

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment

internal class DefaultTabFragmentController(private val tabFragment: ECSuperTabFragment) :
    TabFragmentController {

    override val activity: FragmentActivity?
        get() = tabFragment.activity

    override val childFragmentManager: FragmentManager
        get() = tabFragment.childFragmentManager

    override fun canPopFragment(): Boolean {
        return tabFragment.canPopFragment()
    }

    override fun canPopContent(): Boolean {
        return tabFragment.canPopContent()
    }

    override fun onBackPressed(): Boolean {
        return tabFragment.onBackPressed()
    }

    override fun clearBackStackImmediate() {
        tabFragment.clearBackStackImmediate()
    }

    override fun scrollToTop() {
        tabFragment.scrollToTop()
    }
}
