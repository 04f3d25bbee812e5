/*
 * Implemented by fragments that supply a NavController to their descendant fragments.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.navigation

interface NavHost {
    val navController: NavController
}
