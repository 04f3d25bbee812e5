/*
 * Clears the back stack of the "tab_category" tab again and again until it has nothing left to
 * pop; does nothing if that tab is missing.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController

fun NavigationController.clearBackStackOfCategoryBaseContainerFragmentImmediately() {
    var tabController = getTabFragmentControllerById("tab_category")
    while (tabController != null && tabController.canPopFragment()) {
        tabController.clearBackStackImmediate()
    }
}
