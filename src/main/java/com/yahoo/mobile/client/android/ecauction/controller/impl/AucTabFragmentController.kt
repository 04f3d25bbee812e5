/*
 * Adapts an ECBaseTabContainerFragment to the TabFragmentController interface by forwarding each
 * call and property straight to that fragment. No state is kept here; every getter reads the
 * fragment's current value, so results follow the fragment's lifecycle, and back-stack, back-press
 * and scroll behaviour is whatever the tab fragment implements.
 */
package com.yahoo.mobile.client.android.ecauction.controller.impl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseTabContainerFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.TabFragmentController

class AucTabFragmentController(
    private val tabFragment: ECBaseTabContainerFragment
): TabFragmentController {

    override fun canPopFragment() = tabFragment.canPopFragment()

    override fun clearBackStackImmediate() = tabFragment.clearBackStackImmediate()

    /**
     * Unlike AucFragmentController, no type check is needed because the tab fragment type already
     * declares this method.
     */
    fun executeDeepLinkChildFragment(fragmentToLink: Fragment?) {
        tabFragment.executeDeepLinkChildFragment(fragmentToLink)
    }

    fun executeRedirectLinkChildFragment(redirectFragment: Fragment?) {
        tabFragment.executeRedirectLinkChildFragment(redirectFragment)
    }

    /**
     * Null while the fragment is not attached to an activity.
     */
    override val activity: FragmentActivity? get() = tabFragment.activity

    override val childFragmentManager: FragmentManager get() = tabFragment.childFragmentManager

    fun isFragmentValid() = tabFragment.isFragmentValid

    override fun onBackPressed() = tabFragment.onBackPressed()

    override fun scrollToTop() = tabFragment.scrollToTop()
}
