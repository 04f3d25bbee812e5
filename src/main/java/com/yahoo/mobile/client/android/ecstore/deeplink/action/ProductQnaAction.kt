/*
 * Opens the product Q&A screen for the linked product through the activity-result controller. It
 * logs no tracking event.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoProductQnaActivity

internal class ProductQnaAction : DeepLinkAction {
    override fun execute(
        activity: FragmentActivity,
        tracker: DeepLinkTracker,
        args: DeepLinkArgs
    ) {
        // The request pairs the required product id with the message id from getMessageId. If no
        // controller is found, the safe call launches nothing.
        activity.findActivityResultController()?.launchProductQna(
            StoProductQnaActivity.ActivityRequest.of(args.requireProductId(), args.getMessageId())
        )
    }
}
