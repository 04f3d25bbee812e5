/*
 * Returns the activity's deep-link controller, or null unless the activity is an AucController
 * exposing an AucDeepLinkController.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import androidx.fragment.app.FragmentActivity

fun FragmentActivity.findDeepLinkController(): AucDeepLinkController? {
    val activity = this
    return if (activity is AucController) activity.deepLinkController as? AucDeepLinkController else null
}
