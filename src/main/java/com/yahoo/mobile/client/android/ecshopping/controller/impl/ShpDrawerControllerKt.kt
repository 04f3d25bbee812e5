/*
 * Returns the drawer controller when the activity implements ShpController, or null for any other
 * activity.
 */
@file:JvmName("ShpDrawerControllerKt")

package com.yahoo.mobile.client.android.ecshopping.controller.impl

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecshopping.controller.ShpController

fun FragmentActivity.findDrawerController(): ShpDrawerController? {
    if (this is ShpController) {
        return this.drawerController
    }
    return null
}
