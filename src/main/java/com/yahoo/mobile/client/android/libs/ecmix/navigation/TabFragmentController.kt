package com.yahoo.mobile.client.android.libs.ecmix.navigation

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Interface define actions that can be performed on different fragments used in tabs.
 */
interface TabFragmentController {
    /**
     * Current tab fragment's child fragment manager.
     */
    val childFragmentManager: FragmentManager

    /**
     * The [FragmentActivity] object associated with the given fragment
     */
    val activity: FragmentActivity?

    /**
     * Method is call by tab fragment upon on back press is received
     */
    fun onBackPressed(): Boolean

    /**
     * Return true if the fragment can perform a pop operation on it's childFragmentManager backstack
     */
    fun canPopFragment(): Boolean = false

    /**
     * Return true if the fragment can perform a pop operation on it's childFragmentManager backstack
     * and keep the underlying fragment
     */
    fun canPopContent(): Boolean = false

    /**
     * Scroll the contents containing the top view to the top
     */
    fun scrollToTop() = Unit

    /**
     * Clear the back stack of the fragment and its children
     */
    fun clearBackStackImmediate() = Unit
}
