/*
 * Shows the user's notification messages by embedding a message-box tab host as a child fragment
 * and sending taps on its messages to the hosting shopping activity. onCreate builds the tab-host
 * config (three tabs, each grouping message categories), creates the child fragment, attaches the
 * click delegate and app-id filter, and places it in the container from the layout that
 * onCreateView inflates. A tap passes a fast-click and validity check, then pulls the push payload
 * out of the message. The payload is parsed into a notification model and handed to the activity.
 * A message without a payload only leaves a crash-report breadcrumb.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.MboxUtils
import com.yahoo.mobile.client.android.mbox.fragement.MboxTabHostFragment
import com.yahoo.mobile.client.android.mbox.listener.MboxDelegate
import com.yahoo.mobile.client.android.mbox.listener.MboxMessageClickListener
import com.yahoo.mobile.client.android.mbox.listener.MboxMessageFilter
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
import com.yahoo.mobile.client.android.mbox.model.MboxSpaceIdConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants

class NotificationCenterFragment : ECFragment() {

    companion object {

        @JvmStatic
        fun newInstance() = NotificationCenterFragment()
    }

    private val messageFilter = object : MboxMessageFilter {
        override fun shouldHandleMessage(messageAppId: String): Boolean {
            // Returns true only for app ids contained in the constant collection, so the child
            // fragment is told to skip messages from any other app.
            return messageAppId in ECConstants.RIVENDELL_APP_ID_ALL
        }
    }

    private val messageClickListener = object : MboxMessageClickListener {
        override fun onMessageClicked(message: MboxMessage) {
            // ignore fast click
            if (FastClickUtils.isFastClick() || !message.isValid()) return

            val messageData = message.data
            val gcm = messageData?.gcm
            // A payload exists only when both the message data and its push section are present;
            // if either is null, data is null and the else branch runs.
            val data = if (messageData != null && gcm != null) gcm.data else null
            if (data != null) {
                // The activity takes the current notification model; a payload it cannot parse is
                // dropped.
                val notification = ShpNotification.parse(data.toString()) ?: return
                (activity as? ECShoppingActivity)?.run {
                    // Does nothing when the fragment is not attached to an ECShoppingActivity,
                    // because the safe cast yields null.
                    onNotificationClick(notification)
                }
            }
            else {
                // Records the message's string form so a payload-less tap is visible in crash
                // reports, instead of failing silently.
                YCrashManager.leaveBreadcrumb(message.toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The same id is used for every tab and every category built in createTabHostConfig.
        val appId = "MBOX_APP_ID"

        toolbarTitle = getString(R.string.shp_mbox_notification_title)
        setEnableSearchMenu(false)

        val tabHostConfig = createTabHostConfig(appId)
        val fragment = MboxTabHostFragment.newInstance(tabHostConfig)
        // The delegate forwards to messageClickListener so all click handling stays in that one
        // object.
        fragment.setDelegate(object : MboxDelegate {
            override fun onMessageClicked(message: MboxMessage) {
                messageClickListener.onMessageClicked(message)
            }
        })
        fragment.setMessageFilter(messageFilter)

        // commit() schedules the transaction rather than running it at once, and the container id
        // must exist in the layout inflated by onCreateView.
        childFragmentManager.beginTransaction()
                .replace(R.id.mbox_container, fragment)
                .commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.shp_fragment_notification_center, container, false)
    }

    private fun createTabConfig(appId: String, title: String, categories: Set<String>): MboxTabConfig {

        val tabConfigBuilder = MboxTabConfig.Builder()
                .setAppId(appId)
                .setTitle(title)

        for (category in categories) {
            // Each category is paired with the same appId, so a tab with categories {"order"} gets
            // a single category for that app.
            tabConfigBuilder.addCategory(MboxCategory(appId, category))
        }

        return tabConfigBuilder.build()
    }

    private fun createTabHostConfig(appId: String): MboxTabHostConfig {
        val tabHostConfigBuilder = MboxTabHostConfig.Builder()
                .setSpaceIdConfig(MboxSpaceIdConfig.Builder().setSpaceId(
                        MboxSpaceType.MessageList,
                        YI13NTracker.SCREENNAME_NOTIFICATION_HISTORY_LIST.spaceId
                ).build())

        // onCreate fails with this exception when no user info is available, so the fragment must
        // only be opened for a logged-in user.
        val userInfo = MboxUtils.getMoxUserInfo() ?: throw IllegalStateException("user not logged in")
        tabHostConfigBuilder.setUserInfo(userInfo)

        val notificationTabBroadcast = getString(R.string.shp_mbox_notification_tab_broadcast)
        // Tabs appear in the order added: the broadcast tab groups "broadcast" and "target",
        // followed by personal ("personal", "qna") and order ("order").
        tabHostConfigBuilder.addTab(createTabConfig(appId, notificationTabBroadcast, setOf("broadcast", "target")))

        val notificationTabPersonal = getString(R.string.shp_mbox_notification_tab_personal)
        tabHostConfigBuilder.addTab(createTabConfig(appId, notificationTabPersonal, setOf("personal", "qna")))

        val notificationTabOrder = getString(R.string.shp_mbox_notification_tab_order)
        tabHostConfigBuilder.addTab(createTabConfig(appId, notificationTabOrder, setOf("order")))

        return tabHostConfigBuilder.build()
    }
}
