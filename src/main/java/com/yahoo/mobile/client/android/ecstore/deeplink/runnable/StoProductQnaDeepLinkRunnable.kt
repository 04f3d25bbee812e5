/*
 * Opens the product Q&A activity for the product named in the deep link through the activity's
 * result controller, optionally anchored at a message id from the link. No fragment is pushed and
 * nothing is logged to the tracker.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.ui.StoProductQnaActivity
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

/**
 * Open the Activity for the Sub-QnA list for a product
 */
class StoProductQnaDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    addToStack: Boolean = false,
    tag: String? = null,
    animate: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, addToStack, tag, animate) {

    /**
     * The product id is required while the anchor message id may be missing. When
     * findActivityResultController returns null the request is dropped without error, and the ids
     * are never read.
     */
    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // Show Sub-QnA list
        activity.findActivityResultController()?.launchProductQna(
            StoProductQnaActivity.ActivityRequest.of(productId = args.requireProductId(), anchorMessageId = args.getMessageId())
        )
    }
}
