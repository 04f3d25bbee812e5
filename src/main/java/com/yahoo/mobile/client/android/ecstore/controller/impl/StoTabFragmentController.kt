/*
 * Adapts one tab container fragment to the navigation controller interface by forwarding every
 * property and call to the wrapped fragment, so this class keeps no state of its own.
 */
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
     * This is a getter rather than a stored value, so each access reads the fragment's current
     * child manager instead of one captured at construction.
     */
    override val childFragmentManager: FragmentManager get() = tabFragment.childFragmentManager
    /**
     * This is null whenever the wrapped fragment is not attached to an activity.
     */
    override val activity: FragmentActivity? get() = tabFragment.activity
    fun hasChildFragments(): Boolean {
        return tabFragment.hasChildFragments()
    }

    /**
     * Whether the press counts as handled is decided entirely by the fragment.
     */
    override fun onBackPressed(): Boolean {
        return tabFragment.onBackPressed()
    }

    /**
     * The request code and both arrays are passed on unchanged.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        tabFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun clearBackStack() {
        tabFragment.clearBackStack()
    }
}
