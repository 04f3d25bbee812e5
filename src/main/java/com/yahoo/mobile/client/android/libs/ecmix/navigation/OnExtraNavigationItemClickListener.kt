package com.yahoo.mobile.client.android.libs.ecmix.navigation

import androidx.fragment.app.FragmentActivity

/**
 * This interface represents a callback for the click of an extra navigation item, e.g. Account Switcher.
 */
interface OnExtraNavigationItemClickListener {
    /**
     * The click callback.
     *
     * @param activity The [FragmentActivity] in which the click occurred.
     */
    fun onExtraNavigationItemClicked(activity: FragmentActivity)
}
