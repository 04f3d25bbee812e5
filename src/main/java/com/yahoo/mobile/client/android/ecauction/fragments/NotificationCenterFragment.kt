/*
 * Shows the notification center: a message-box tab host fragment is embedded as a child, and
 * clicks on its messages are turned into deep links. onCreateView inflates the layout and may
 * inflate a one-time help guide from a ViewStub. It then builds the tab host config and commits
 * the child fragment, which needs the message-box user info. The click delegate normalises the
 * message payload and converts it to a NotificationModel. It may store an act code on
 * ECAccountManager, then runs the model's runnable. onDestroy asks MboxManager to recompute the
 * unseen message count.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.MboxManager
import com.yahoo.mobile.client.android.ecauction.notification.toNotificationModel
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.notification.models.buildActCo
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.mbox.fragement.MboxTabHostFragment
import com.yahoo.mobile.client.android.mbox.listener.MboxDelegate
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
import com.yahoo.mobile.client.android.mbox.model.MboxSpaceIdConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType
import org.json.JSONObject

class NotificationCenterFragment : ECBaseFragment() {

    /**
     * Click handler given to the tab host through setDelegate. It reads the message's gcm payload
     * and reparses it into a NotificationModel. It sets the act code for some types, then launches
     * the model's direct runnable with FragmentPushMode.Add.
     */
    private val onMessageClicked = object : MboxDelegate {
        private val TAG = MboxDelegate::class.java.simpleName

        // Makes sure the converter sees a top-level "data" key: {"type":"x"} becomes
        // {"data":{"type":"x"}}, while an object that already has "data" is returned unchanged.
        // Malformed text makes the JSONObject constructor throw JSONException, which is not caught
        // here.
        private fun buildNotificationModelJSONObject(gcmDataString: String): JSONObject {
            val originalObject = JSONObject(gcmDataString)
            return if (originalObject.has("data")) {
                originalObject
            } else {
                JSONObject().apply { put("data", originalObject) }
            }
        }

        private fun setupActCodeIfNeeded(notificationModel: NotificationModel) {
            val notificationType = notificationModel.notificationType

            // Only these five types write actCo; every other type leaves the previously stored
            // value in place.
            when (notificationType) {
                NotificationType.CMS,
                NotificationType.TARGET_PROMOTION_CMS,
                NotificationType.TARGET_PROMOTION_ITEM,
                NotificationType.BROWSED_ITEM_CUT_PRICE,
                NotificationType.INTERESTED_LIVE_ROOM -> {
                    val actCoString = notificationModel.buildActCo()
                    ECAccountManager.getInstance().actCo = actCoString
                }
                else -> {
                }
            }
        }

        override fun onMessageClicked(message: MboxMessage) {
            val mboxGcm = message.data?.gcm
            // If gcm or its data is null, there is no payload to parse, so the click returns early
            // without navigating.
            val jsonData = mboxGcm?.data?.toString() ?: return
            // Without an attached activity there is no context to run the deep link, so the click
            // is ignored.
            val ctx = activity ?: return
            // The org.json object is serialised and reparsed with Gson because toNotificationModel
            // works on a Gson JsonObject; a null model ends the click without navigation.
            val notificationModel =
                JsonParser.parseString(buildNotificationModelJSONObject(jsonData).toString()).asJsonObject.toNotificationModel() ?: return
            // The act code is stored before the runnable is built and run.
            setupActCodeIfNeeded(notificationModel)
            // A null runnable means the model gives no direct destination, and nothing is
            // launched.
            notificationModel.getPushDirectlyRunnable(ctx)?.apply {
                this.setPushMode(FragmentPushMode.Add)
                ctx.runDeepLink(this)
            }
        }
    }

    /**
     * Builds three tabs under one app id: the first holds "personal", the second merges
     * "broadcast" and "target", and the third holds "announcement". The method throws
     * IllegalStateException when MboxManager has no user info, and because onCreateView calls it,
     * that error escapes view creation.
     */
    private fun commitMboxTabHostFragment() {
        val tabTitleNotificationCenterPersonal =
            getString(R.string.auc_notification_center_tab_personal)
        val tabTitleNotificationCenterBroadcast =
            getString(R.string.auc_notification_center_tab_broadcast)
        val tabTitleNotificationCenterAnnouncement =
            getString(R.string.auc_notification_center_tab_announcement)
        val mboxTabHostConfig = MboxTabHostConfig.Builder().apply {
            addTab(
                MboxTabConfig.Builder().apply {
                    setAppId("publishhistory.twauctions")
                    setTitle(tabTitleNotificationCenterPersonal)
                    setScreenName(tabTitleNotificationCenterPersonal)
                    addCategory(MboxCategory("publishhistory.twauctions", "personal"))
                }.build()
            )
            addTab(
                MboxTabConfig.Builder().apply {
                    setAppId("publishhistory.twauctions")
                    setTitle(tabTitleNotificationCenterBroadcast)
                    setScreenName(tabTitleNotificationCenterBroadcast)
                    addCategory(MboxCategory("publishhistory.twauctions", "broadcast"))
                    addCategory(MboxCategory("publishhistory.twauctions", "target"))
                }.build()
            )
            addTab(
                MboxTabConfig.Builder().apply {
                    setAppId("publishhistory.twauctions")
                    setTitle(tabTitleNotificationCenterAnnouncement)
                    setScreenName(tabTitleNotificationCenterBroadcast)
                    addCategory(MboxCategory("publishhistory.twauctions", "announcement"))
                }.build()
            )
            // A space id is configured only for the MessageList space type.
            setSpaceIdConfig(
                MboxSpaceIdConfig.Builder()
                    .setSpaceId(MboxSpaceType.MessageList, 964310632L)
                    .build()
            )
            val mboxUserInfo = MboxManager.instance.getMboxUserInfo()
                ?: throw IllegalStateException("user not login")
            setUserInfo(mboxUserInfo)
        }.build()
        // The delegate is attached before the transaction commits, so message clicks from the
        // child reach onMessageClicked.
        val mboxTabHostFragment = MboxTabHostFragment.newInstance(mboxTabHostConfig).apply {
            setDelegate(onMessageClicked)
        }
        // replace() swaps out any child already in the container, so recreating the view does not
        // stack a second tab host.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container_notification_center, mboxTabHostFragment)
            .commit()
    }

    override fun getTitle(): String {
        return getString(R.string.auc_menu_notification_center)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        hideActionBarElevation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
            R.layout.auc_fragment_notification_center,
            container,
            false
        )
        // The guide is inflated only while the preference says it should be shown. Both its close
        // button and its action button hide it and record the dismissal, so later view creations
        // skip it.
        if (PreferenceUtils.isNotificationHelpDisplay()) {
            val vsNotificationHelp = root.findViewById<ViewStub>(R.id.vs_notification_help)
            vsNotificationHelp.layoutResource = R.layout.auc_guide_view
            val helpView = vsNotificationHelp.inflate()
            val closeButton = helpView.findViewById<View>(R.id.iv_guide_close)
            closeButton.setOnClickListener {
                helpView.visibility = View.GONE
                PreferenceUtils.setNotificationHelpDisplay()
            }
            val tvGuideDesc = helpView.findViewById<TextView>(R.id.tv_guide_desc)
            tvGuideDesc.setText(R.string.auc_notification_help_desc)
            val btnGuide = helpView.findViewById<AucCapsuleButton>(R.id.view_guide_btn)
            btnGuide.setText(getText(R.string.auc_notification_help_button))
            btnGuide.setOnClickListener {
                // The guide button opens a web page through ACTION_VIEW and then dismisses the
                // guide the same way the close button does.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://blog.example/post/notification-settings")
                    )
                )

                helpView.visibility = View.GONE
                PreferenceUtils.setNotificationHelpDisplay()
            }
        }

        // Runs on every view creation, after the layout is inflated, so the child container
        // already exists in root.
        commitMboxTabHostFragment()
        return root
    }

    override fun onDestroy() {
        // The unseen count is recomputed before the fragment is torn down.
        MboxManager.instance.updateUnseenMessagesCount()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance(): NotificationCenterFragment {
            return NotificationCenterFragment()
        }
    }
}
