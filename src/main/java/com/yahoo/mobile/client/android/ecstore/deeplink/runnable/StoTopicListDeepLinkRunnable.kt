/*
 * Opens a topic group list from a deep link by pushing a StoTopicGroupFragment for the link's
 * group name onto the navigation stack, then logs the topic list screen with the linkTopicList
 * tag.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoTopicGroupFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class StoTopicListDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    shouldRegisterHandlerOnly: Boolean = false,
    logTag: String? = null,
    shouldSkipPendingRunnable: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, shouldRegisterHandlerOnly, logTag, shouldSkipPendingRunnable) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // This takes the same group name argument as the topic detail link but builds a different
        // fragment; a missing navigation controller skips the push while the logging still
        // happens.
        activity.findNavigationController()?.pushChildFragment(
            StoTopicGroupFragment.newInstance(args.requireGroupName())
        )
        tracker.log(args, YI13NTracker.SCREENNAME_TOPIC_LIST, "linkTopicList")
    }
}
