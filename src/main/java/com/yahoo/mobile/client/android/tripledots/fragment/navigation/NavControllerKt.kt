/*
 * Finds the nearest ancestor fragment that implements NavHost and returns its NavController, and
 * adds a push overload whose config takes the transaction as a plain parameter.
 */
@file:JvmName("NavControllerKt")

package com.yahoo.mobile.client.android.tripledots.fragment.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

fun Fragment.findNavController(): NavController {
    var parent = parentFragment

    // Only ancestors are checked, not the fragment itself; the loop ends at the first NavHost or
    // at the root.
    while (parent != null && parent !is NavHost) {
        parent = parent.parentFragment
    }

    if (parent is NavHost) {
        return parent.navController
    } else {
        // Reached only when no ancestor implements NavHost.
        throw IllegalStateException("$parent can't cast parent to NavHost")
    }
}

fun NavController.push(fragment: Fragment, config: (FragmentTransaction) -> Unit = {}) {
    push(fragment, config)
}
