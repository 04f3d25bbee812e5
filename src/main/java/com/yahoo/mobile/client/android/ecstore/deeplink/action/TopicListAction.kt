/*
 * Handles a topic-list deep link. It pushes a topic group fragment for the link's group name onto
 * the activity's navigation controller with the enter and exit animations, then records
 * "linkTopicList" under the topic list screen name.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECTopicGroupFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class TopicListAction : DeepLinkAction {

    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        // With no navigation controller the safe call does nothing, and no fragment is shown.
        activity.findNavigationController()?.pushChildFragment(
                childFragment = ECTopicGroupFragment.newInstance(args.requireGroupName()),
                enterAnimId = R.anim.sto_enter,
                exitAnimId = R.anim.sto_exit
        )

        // Logging does not depend on the push above, so it runs even when no navigation controller
        // was found.
        tracker.log(
                args = args,
                screenName = YI13NTracker.SCREENNAME_TOPIC_LIST,
                action = "linkTopicList"
        )
    }
}
