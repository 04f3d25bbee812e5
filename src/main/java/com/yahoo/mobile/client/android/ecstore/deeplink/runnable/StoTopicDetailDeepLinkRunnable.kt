/*
 * Opens a topic detail screen from a deep link: it pushes a StoTopicDetailFragment built from the
 * link's group name onto the current navigation stack, then logs the topic screen view with the
 * linkTopicDetail tag.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoTopicDetailFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class StoTopicDetailDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    shouldRegisterHandlerOnly: Boolean = false,
    logTag: String? = null,
    shouldSkipPendingRunnable: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, shouldRegisterHandlerOnly, logTag, shouldSkipPendingRunnable) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // When the activity has no navigation controller, nothing is pushed, but the tracking call
        // below still runs.
        activity.findNavigationController()?.pushChildFragment(
                StoTopicDetailFragment.newInstance(args.requireGroupName())
        )
        tracker.log(args, YI13NTracker.SCREENNAME_TOPIC_MAIN, "linkTopicDetail")
    }

}
