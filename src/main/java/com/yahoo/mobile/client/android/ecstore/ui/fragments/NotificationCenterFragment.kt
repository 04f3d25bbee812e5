/*
 * Hosts a message box tab host as a child fragment with personal, Q&A and promotion tabs. onCreate
 * configures it with the signed-in user's message box info and a tracking space id. The host
 * filters incoming messages through messageFilter and passes clicks through a delegate to
 * messageClickListener. A click either hands the message's push payload to the activity's
 * notification controller or, when there is no payload, opens the message's universal link. The
 * layout inflated in onCreateView provides the mbox_container that the child is placed into.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.controller.findNotificationController
import com.yahoo.mobile.client.android.ecstore.controller.impl.displayActionBarWithoutShadow
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.notification.MboxConfig
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.network.StoGsonRegistry
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.mbox.fragement.MboxTabHostFragment
import com.yahoo.mobile.client.android.mbox.listener.MboxMessageClickListener
import com.yahoo.mobile.client.android.mbox.listener.MboxDelegate
import com.yahoo.mobile.client.android.mbox.listener.MboxMessageFilter
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
import com.yahoo.mobile.client.android.mbox.model.MboxSpaceIdConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

class NotificationCenterFragment : ECFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): NotificationCenterFragment {
            return NotificationCenterFragment()
        }
    }

    /**
     * Accepts a message only if its app id is in ECConstants.RIVENDELL_APP_ID_ALL.
     */
    private val messageFilter: MboxMessageFilter = object : MboxMessageFilter {
        override fun shouldHandleMessage(messageAppId: String): Boolean {
            return ECConstants.RIVENDELL_APP_ID_ALL.contains(messageAppId)
        }
    }

    private val messageClickListener: MboxMessageClickListener = object : MboxMessageClickListener {
        override fun onMessageClicked(message: MboxMessage) {
            // Rapid repeat clicks and messages that fail isValid are dropped before anything is
            // logged or opened.
            if (FastClickUtils.isFastClick() || !message.isValid()) {
                return
            }
            val gcm = message.data?.gcm

            // When there is no push payload, the whole message text is left as a crash breadcrumb,
            // so its contents appear in later crash reports.
            if (gcm == null) {
                val report = message.toString()
                YCrashManager.leaveBreadcrumb(report)
            }

            if (gcm != null) {
                activity?.let {
                    val controller = it.findNotificationController()
                    // The payload is passed to the controller as a JSON string built with the
                    // shared Gson. Nothing happens if the fragment has no activity or the activity
                    // has no notification controller.
                    controller?.handleNotification(StoGsonRegistry.getGson().toJson(gcm), null)
                }
            } else {
                // Falls back to the message's universal link, which is null when data is null.
                UriUtils.pushFragmentByUri(message.data?.universalLink, activity, false, null)
            }
        }
    }

    /**
     * Maps the MessageList space type to the message box screen's space id for tracking.
     */
    private fun createSpaceIdConfig(): MboxSpaceIdConfig {
        return MboxSpaceIdConfig.Builder().setSpaceId(
            MboxSpaceType.MessageList, YI13NTracker.SCREENNAME_MESSAGE_BOX.spaceId
        ).build()
    }

    /**
     * Reading the title also switches the action bar to its shadowless style, so every read
     * repeats that side effect.
     */
    override val title: String get() {
        activity?.findActionBarController()?.displayActionBarWithoutShadow()
        return getString(R.string.sto_notification)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        val config = MboxTabHostConfig.Builder()
            .addTab(MboxConfig.createTabForPersonal())
            .addTab(MboxConfig.createTabForQna())
            .addTab(MboxConfig.createTabForPromotion())
            .setSpaceIdConfig(createSpaceIdConfig())
            .let {
                // Throws when there is no message box user info. This fragment must therefore be
                // created only while the user is signed in, or onCreate fails.
                val user =
                    ECAccountUtils.getMboxUserInfo() ?: throw IllegalStateException("user not login")
                it.setUserInfo(user)
            }
            .build()
        val fragment = MboxTabHostFragment.newInstance(config)
        // The delegate forwards every click to messageClickListener, so the fast-click and
        // validity checks apply to all message clicks.
        fragment.setDelegate(object : MboxDelegate {
            override fun onMessageClicked(message: MboxMessage) {
                messageClickListener.onMessageClicked(message)
            }
        })
        fragment.setMessageFilter(messageFilter)

        // Committed in onCreate, before this fragment's view exists; the child's view goes into
        // mbox_container once onCreateView inflates the layout. Using replace means a recreated
        // fragment swaps in a new host instead of stacking a second one in the container.
        childFragmentManager.beginTransaction()
            .replace(R.id.mbox_container, fragment)
            .commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.sto_fragment_notification_center, container, false
        )
    }

}
