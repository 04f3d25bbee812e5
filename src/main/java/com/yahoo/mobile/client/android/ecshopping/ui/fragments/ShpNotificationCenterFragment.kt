/*
 * Hosts a message-list tab host for shopping notifications inside this fragment. onCreate builds a
 * tab-host config from the signed-in user's info and three category tabs. It creates the tab-host
 * fragment, attaches a delegate and a message filter, and places it in mbox_container through the
 * child fragment manager. The filter admits messages only by app id. The delegate turns a clicked
 * message's gcm payload into a ShpNotification and hands it to the hosting ECShoppingActivity.
 * onCreateView inflates the layout that supplies the container.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.util.ShpMboxUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.mbox.fragement.MboxTabHostFragment
import com.yahoo.mobile.client.android.mbox.listener.MboxDelegate
import com.yahoo.mobile.client.android.mbox.listener.MboxMessageFilter
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
import com.yahoo.mobile.client.android.mbox.model.MboxSpaceIdConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

class ShpNotificationCenterFragment : ShpFragment() {

    /**
     * Decides per message whether the tab host shows it, by checking the message's app id against
     * the RIVENDELL_APP_ID_ALL collection; ids not in it return false.
     */
    private val messageFilter = object : MboxMessageFilter {
        override fun shouldHandleMessage(messageAppId: String): Boolean {
            return ShpConstants.RIVENDELL_APP_ID_ALL.contains(messageAppId)
        }
    }

    private val mboxDelegate = object : MboxDelegate {

        override fun onMessageClicked(message: MboxMessage) {
            // Returns early on a repeat tap that FastClickUtils reports as fast, or on a message
            // failing isValid, so neither reaches the activity.
            if (FastClickUtils.isFastClick() || !message.isValid()) {
                return
            }

            val data = message.data
            // The gcm data is turned into a string and parsed. A null parse result, or a host that
            // is not an ECShoppingActivity, returns from the whole method through the inline let.
            // The crash breadcrumb is therefore left only when data, gcm or its data is null.
            data?.gcm?.data?.let {
                val shpNotification = ShpNotification.parse(it.toString()) ?: return
                (activity as? ECShoppingActivity)?.onNotificationClick(shpNotification) ?: return
            } ?: YCrashManager.leaveBreadcrumb(message.toString())
        }
    }

    /**
     * Builds one tab whose categories pair appId with each type; for example, types personal and
     * qna give two MboxCategory entries under the same appId.
     */
    private fun createTabConfig(appId: String, title: String, types: Set<String>): MboxTabConfig {
        return MboxTabConfig.Builder()
            .setAppId(appId)
            .setTitle(title)
            .apply { types.forEach { addCategory(MboxCategory(appId, it)) } }
            .build()
    }

    private fun createTabHostConfig(appId: String): MboxTabHostConfig {
        return with(MboxTabHostConfig.Builder()) {
            // Message-list tracking events are tagged with the notification history screen's space
            // id.
            setSpaceIdConfig(
                MboxSpaceIdConfig.Builder()
                    .setSpaceId(MboxSpaceType.MessageList, YI13NTracker.SCREENNAME_NOTIFICATION_HISTORY_LIST.spaceId)
                    .build()
            )
            // checkNotNull throws IllegalStateException with "user not logged in" when no user
            // info exists, so onCreate requires a signed-in user. Tabs are added in order:
            // broadcast with target, personal with qna, then order.
            setUserInfo(checkNotNull(ShpMboxUtils.getMoxUserInfo()) { "user not logged in" })
                .addTab(createTabConfig(
                    appId,
                    getString(R.string.shp_mbox_notification_tab_broadcast),
                    setOf("broadcast", "target")
                ))
                .addTab(createTabConfig(
                    appId,
                    getString(R.string.shp_mbox_notification_tab_personal),
                    setOf("personal", "qna")
                ))
                .addTab(createTabConfig(
                    appId,
                    getString(R.string.shp_mbox_notification_tab_order),
                    setOf("order")
                ))
                .build()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.shp_mbox_notification_title)
        setEnableSearchMenu(false)

        // This app id is passed to every tab and to each of its categories.
        val config = createTabHostConfig("publishhistory.twshopping")
        MboxTabHostFragment.newInstance(config).apply {
            setDelegate(mboxDelegate)
            setMessageFilter(this@ShpNotificationCenterFragment.messageFilter)
        }.run {
            // Commits the tab host into mbox_container, which comes from the layout inflated in
            // onCreateView; replace drops any fragment already held there.
            this@ShpNotificationCenterFragment.childFragmentManager.beginTransaction().replace(R.id.mbox_container, this).commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.shp_fragment_notification_center, container, false)
    }

    companion object {
        fun newInstance(): ShpNotificationCenterFragment {
            return ShpNotificationCenterFragment()
        }
    }
}
