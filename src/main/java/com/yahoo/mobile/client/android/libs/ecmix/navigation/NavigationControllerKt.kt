@file:JvmName("NavigationControllerKt")

package com.yahoo.mobile.client.android.libs.ecmix.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Find the [NavigationController] for a FragmentActivity.
 */
fun FragmentActivity.findNavigationController(): com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController? {
    // A safe cast, so an activity that is not an ECSuperController yields null instead of
    // throwing.
    return (this as? com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController)
        ?.navigationController
}

/**
 * Find the [NavigationController] for a Fragment.
 */
fun Fragment.findNavigationController(): com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController? {
    // if this is a [com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController],
    // then use its controller.
    if (this is com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController) {
        return this.navigationController
    }

    // otherwise, find the `NavigationController` from any parent
    var parent: Fragment? = this.parentFragment
    // The walk checks the nearest ancestor first, so an inner ECSuperController shadows any outer
    // one. The host activity is only consulted when no ancestor qualifies.
    while (parent != null) {
        if (parent is com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController) {
            return parent.navigationController
        } else {
            parent = parent.parentFragment
        }
    }

    // try getting it from the host `FragmentActivity`
    return this.activity?.findNavigationController()
}
