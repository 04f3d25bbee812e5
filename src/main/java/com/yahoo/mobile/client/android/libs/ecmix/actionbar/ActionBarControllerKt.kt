@file:JvmName("ActionBarControllerKt")

package com.yahoo.mobile.client.android.libs.ecmix.actionbar

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController

/**
 * A helper to find the [ActionBarController] provided by the activity
 */
fun FragmentActivity.findActionBarController(): ActionBarController? {
    // An activity implementing the controller itself takes precedence; null when neither applies.
    return if (this is ActionBarController) {
        this
    } else {
        (this as? ECSuperController)?.actionBarController
    }
}
