/*
 * Handles a topic-detail deep link. It pushes a topic detail fragment, built from the link's group
 * name, onto the activity's navigation controller with the enter and exit animations. It then logs
 * the visit through the tracker under the topic main screen name.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECTopicDetailFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class TopicDetailAction : DeepLinkAction {

    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        // The safe call skips the push when no navigation controller is found, but the tracker log
        // below still runs either way.
        activity.findNavigationController()?.pushChildFragment(
                childFragment = ECTopicDetailFragment.newInstance(args.requireGroupName()),
                enterAnimId = R.anim.sto_enter,
                exitAnimId = R.anim.sto_exit
        )
        tracker.log(
                args = args,
                screenName = YI13NTracker.SCREENNAME_TOPIC_MAIN,
                action = "linkTopicDetail"
        )

    }
}
