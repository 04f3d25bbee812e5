package com.yahoo.mobile.client.android.ecstore.controller.impl

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECBaseTabContainerFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.TabFragmentController

/**
 * Implement TabFragmentController by delegating to the tab container fragment
 */
class StoTabFragmentController(private val tabFragment: ECBaseTabContainerFragment) : TabFragmentController {
    /**
     * Every member forwards to the container fragment, which owns the child fragments and the back
     * stack.
     */
    override fun getChildFragmentManager(): FragmentManager = tabFragment.childFragmentManager
    /**
     * This returns null when the fragment is not attached to an activity.
     */
    override fun getActivity(): FragmentActivity? = tabFragment.activity
    override fun hasChildFragments(): Boolean {
        return tabFragment.hasChildFragments()
    }

    /**
     * The container's result is returned as is, so whether a back press was handled is decided
     * there.
     */
    override fun onBackPressed(): Boolean {
        return tabFragment.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        tabFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun clearBackStack() {
        tabFragment.clearBackStack()
    }
}
