/*
 * Shows the notification center screen: it inflates a layout, can show a one-time help guide, and
 * places a message-box tab host in a child container. The tab host is built from three tab configs
 * and the current user's info, and it is handed `mboxDelegate`. That delegate turns a clicked
 * message's push payload into a `NotificationModel`, stores an act code for some notification
 * types, and then runs the model's deep link. Leaving the screen asks `MboxManager` to update the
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
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.MboxManager
import com.yahoo.mobile.client.android.ecauction.notification.toNotificationModel
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.notification.models.buildActCo
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.alignGcmStructure
import com.yahoo.mobile.client.android.mbox.fragement.MboxTabHostFragment
import com.yahoo.mobile.client.android.mbox.listener.MboxDelegate
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
import com.yahoo.mobile.client.android.mbox.model.MboxSpaceIdConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType

class AucNotificationCenterFragment : AucFragment() {

    /**
     * Callbacks from the tab host fragment; they are attached in `commitMboxTabHostFragment`
     * before that fragment is committed.
     */
    private val mboxDelegate: MboxDelegate = object : MboxDelegate {

        private val TAG = "MboxDelegate"

        override fun onMessageClicked(message: MboxMessage) {
            // Only messages that carry a nested gcm data map are handled. The handler returns
            // silently if the fragment has no activity or if the aligned map cannot be turned into
            // a model.
            message.data?.gcm?.data?.let { rawMap ->
                val activity = activity ?: return
                val model: NotificationModel = rawMap
                    .alignGcmStructure()
                    .toNotificationModel() ?: return

                // This runs before the deep link, so for the listed types the account manager's
                // `actCo` is already replaced when navigation starts.
                setupActCodeIfNeeded(model)

                // A null runnable means the model has no direct target, and the click does
                // nothing. Otherwise the screen is added on top rather than replacing the current
                // one.
                model.getPushDirectlyRunnable(activity)?.apply {
                    setPushMode(FragmentPushMode.Add)
                    activity?.runDeepLink(this)
                }
            }
        }

        // Only these five types overwrite `actCo`. Any other type leaves the previously stored
        // value unchanged; it is not cleared.
        private fun setupActCodeIfNeeded(model: NotificationModel) {
            when (model.notificationType) {
                NotificationType.CMS, NotificationType.TARGET_PROMOTION_CMS,
                NotificationType.TARGET_PROMOTION_ITEM, NotificationType.BROWSED_ITEM_CUT_PRICE,
                NotificationType.INTERESTED_LIVE_ROOM -> {
                    AucAccountManager.getInstance().actCo = model.buildActCo()
                }
                else -> {
                    // Other notification types don't need an 'ActCo'
                }
            }
        }

        // The click is logged only when `tab_name` is present and is a String. A missing key or
        // any other value type is ignored.
        override fun onTabLoaded(params: Map<String, Any>) {
            (params["tab_name"] as? String)
                ?.let(AucFirebaseTracker::logScreenNotificationCenter)
        }

        override fun onRefresh() {
            super.onRefresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This screen has no search menu and no action bar shadow.
        setEnableSearchMenu(false)
        setIsActionBarShadowVisible(false)
    }

    /**
     * The getter always returns the fixed notification-center string, so a value passed to the
     * setter goes to the superclass but is never read back here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.auc_menu_notification_center)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.auc_fragment_notification_center, container, false)
        // Setup notification help
        if (PreferenceUtils.isNotificationHelpDisplay()) {
            val guideStub = view.findViewById<ViewStub>(R.id.vs_notification_help)
            // The stub's layout must be set before `inflate()`, and a stub can be inflated only
            // once. This holds because each `onCreateView` inflates a fresh view tree.
            guideStub.layoutResource = R.layout.auc_guide_view
            val guideView = guideStub.inflate()
            guideView.findViewById<View>(R.id.iv_guide_close).setOnClickListener {
                guideView.visibility = View.GONE
                PreferenceUtils.setNotificationHelpDisplay()
            }

            guideView.findViewById<TextView>(R.id.tv_guide_desc).setText(R.string.auc_notification_help_desc)

            val button = guideView.findViewById<AucCapsuleButton>(R.id.view_guide_btn)
            button.setText(getText(R.string.auc_notification_help_button))
            button.setOnClickListener {
                // Opens the help page in an external viewer through `ACTION_VIEW`, then dismisses
                // the guide just as the close icon does.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://board.example/post/183538574718/%E5%85%AC%E5%91%8A-android-app%E9%80%9A%E7%9F%A5%E8%A8%AD%E5%AE%9A%E8%AA%BF%E6%95%B4")
                    )
                )
                guideView.visibility = View.GONE
                PreferenceUtils.setNotificationHelpDisplay()
            }
        }

        // Runs on every view creation. Because the transaction uses `replace`, any earlier host
        // fragment in the container is swapped out instead of stacked.
        commitMboxTabHostFragment()

        return view
    }

    override fun onDestroy() {
        // Called before `super.onDestroy()` so the unseen count is refreshed whenever this screen
        // goes away.
        MboxManager.instance.updateUnseenMessagesCount()
        super.onDestroy()
    }

    private fun commitMboxTabHostFragment() {
        val personalTabName = getString(R.string.auc_notification_center_tab_personal)
        val socialTabName = getString(R.string.auc_notification_center_tab_broadcast)
        val announcementTabName = getString(R.string.auc_notification_center_tab_announcement)
        // Builds three tabs in display order. The second tab merges the "broadcast" and "target"
        // categories into one list, and each of the other two tabs reads a single category.
        val builder = MboxTabHostConfig.Builder()
            .addTab(
                MboxTabConfig.Builder()
                    .setAppId("YOUR_MBOX_APP_ID")
                    .setTitle(personalTabName)
                    .setScreenName(personalTabName)
                    .addCategory(MboxCategory("YOUR_MBOX_APP_ID", "personal"))
                    .build()
            )
            .addTab(
                MboxTabConfig.Builder()
                    .setAppId("YOUR_MBOX_APP_ID")
                    .setTitle(socialTabName)
                    .setScreenName(socialTabName)
                    .addCategory(MboxCategory("YOUR_MBOX_APP_ID", "broadcast"))
                    .addCategory(MboxCategory("YOUR_MBOX_APP_ID", "target"))
                    .build()
            )
            .addTab(
                MboxTabConfig.Builder()
                    .setAppId("YOUR_MBOX_APP_ID")
                    .setTitle(announcementTabName)
                    .setScreenName(announcementTabName)
                    .addCategory(MboxCategory("YOUR_MBOX_APP_ID", "announcement"))
                    .build()
            )
            .setSpaceIdConfig(
                MboxSpaceIdConfig.Builder()
                    .setSpaceId(MboxSpaceType.MessageList, 964310632L)
                    .build()
            )
        val config = builder
            .setUserInfo(
                checkNotNull(MboxManager.instance.getMboxUserInfo()) {
                    "user not login"
                }
            )
            .build()
        MboxTabHostFragment.newInstance(config).also { fragment ->
            fragment.setDelegate(mboxDelegate)
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container_notification_center,
                    fragment
                )
                .commit()
        }
    }

    companion object {
        fun newInstance() = AucNotificationCenterFragment()
    }

}
