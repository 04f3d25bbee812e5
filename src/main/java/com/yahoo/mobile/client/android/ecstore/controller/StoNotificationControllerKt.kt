@file:JvmName("StoNotificationControllerKt")

package com.yahoo.mobile.client.android.ecstore.controller

import androidx.fragment.app.FragmentActivity

/**
 * Find [StoNotificationController] from the hierarchy of the given [FragmentActivity]. This function finds the [StoController] which was implemented by the given activity and return the owner
 * of this [StoNotificationController]
 *
 */
fun FragmentActivity.findNotificationController(): StoNotificationController? {
    // Returns null when the activity does not implement StoController; callers must handle a
    // missing controller.
    return (this as? StoController)?.notificationController
}
