package com.yahoo.mobile.client.android.libs.ecmix.navigation

import android.view.MenuItem
import androidx.fragment.app.FragmentActivity

/**
 * This interface represents a callback for the click of a nav item on the navigation bar.
 */
interface OnNavigationItemClickListener {
    /**
     * The click callback for a nav item on the navigation bar.
     *
     * @param activity The [FragmentActivity] in which the click occurred.
     * @param item The [MenuItem] that is clicked.
     * @param wasSelected `true` if this nav item was already the one currently selected.
     * @return `true` if this navigation click should trigger switching to it, `false` otherwise.
     */
    fun onNavigationItemClicked(activity: FragmentActivity, item: MenuItem, wasSelected: Boolean): Boolean
}
