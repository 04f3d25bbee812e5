/*
 * Shows the mbox message center inside this fragment as a child MboxTabHostFragment with personal,
 * Q&A and promotion tabs. onCreate builds the tab host config with the message-list space id and
 * the current mbox user info, then commits the child into mbox_container; the container itself
 * comes from the view binding inflated in onCreateView. Message clicks reach messageClickListener
 * through a delegate set on the child, and messageFilter decides which app ids the host handles.
 * Opening this screen requires an mbox user: without one, onCreate throws.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentNotificationCenterBinding
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoNotificationDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.mbox.StoMboxManager
import com.yahoo.mobile.client.android.ecstore.models.ECNotification
import com.yahoo.mobile.client.android.ecstore.notification.StoMboxConfig
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.alignGcmStructure
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.mbox.fragement.MboxTabHostFragment
import com.yahoo.mobile.client.android.mbox.listener.MboxMessageClickListener
import com.yahoo.mobile.client.android.mbox.listener.MboxDelegate
import com.yahoo.mobile.client.android.mbox.listener.MboxMessageFilter
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
import com.yahoo.mobile.client.android.mbox.model.MboxSpaceIdConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType

class StoNotificationCenterFragment : StoFragment() {

    /**
     * Backing field for binding; it is non-null only between onCreateView and onDestroyView.
     */
    private var _binding: StoFragmentNotificationCenterBinding? = null

    companion object {
        fun newInstance() = StoNotificationCenterFragment()
    }

    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding: StoFragmentNotificationCenterBinding
        get() = _binding!!

    /**
     * The getter always returns the notification string resource, so a value passed to the setter
     * reaches super but is never read back through this property.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.sto_notification)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setIsActionBarShadowVisible(false)
        val config = MboxTabHostConfig.Builder()
            .addTab(StoMboxConfig.createTabForPersonal())
            .addTab(StoMboxConfig.createTabForQna())
            .addTab(StoMboxConfig.createTabForPromotion())
            .setSpaceIdConfig(
                createSpaceIdConfig()
            )
            .apply {
                val userInfo = StoMboxManager.getMboxUserInfo()
                // check throws IllegalStateException with the message "user not login" when no
                // mbox user info is available, so onCreate fails instead of building a host
                // without a user.
                check(userInfo != null) {
                    "user not login"
                }
                setUserInfo(userInfo)
            }
            .build()
        val fragment = MboxTabHostFragment.newInstance(config).apply {
            // Inside apply, plain this is the MboxTabHostFragment, so the qualified this is needed
            // to reach this fragment's listener and filter.
            setDelegate(object : MboxDelegate {
                override fun onMessageClicked(message: MboxMessage) {
                    this@StoNotificationCenterFragment.messageClickListener.onMessageClicked(message)
                }
            })
            setMessageFilter(this@StoNotificationCenterFragment.messageFilter)
        }

        // This runs on every onCreate, including recreation, and replace removes any fragment
        // already in mbox_container, so only the newly configured host remains.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.mbox_container, fragment)
            .commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentNotificationCenterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The binding is dropped before super so the destroyed view hierarchy is not held while
        // the fragment lives on.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.getEdgeToEdgeModifier().custom().fitsActivityBars(true, true)
    }

    /**
     * The initializer runs when the fragment is constructed, so the listener and the filter below
     * already exist when onCreate passes them to the child.
     */
    private val messageClickListener = object : MboxMessageClickListener {
        override fun onMessageClicked(message: MboxMessage) {
            // Invalid messages are ignored completely, with no breadcrumb and no navigation.
            if (!message.isValid()) {
                return
            }
            // Normalize the GCM payload structure before parsing it.
            val data = message.data?.gcm?.data?.let {
                // The result is null when the message has no data, no gcm block or no gcm data,
                // which selects the universal link path below.
                it.alignGcmStructure()
            }
            if (data == null) {
                // The message text is recorded as a breadcrumb so a click without GCM data can be
                // traced.
                ECSuperFlurryTracker.leaveBreadcrumb(message.toString())
            }
            // Deep link from the notification payload when present, otherwise fall back to the universal link.
            if (data != null) {
                // The normalized data is serialized back to JSON and parsed with the shared Gson
                // into an ECNotification; if parsing yields null the click ends here without
                // trying the universal link.
                val notification = GsonUtils.fromJson<ECNotification>(
                    data.toJson(),
                    object : TypeToken<ECNotification>() {},
                    ECSuperGsonRegistry.gson,
                ) ?: return

                // The deep link runs on the host activity with the parsed notification; the third
                // argument is passed as null.
                requireActivity().runDeepLink(StoNotificationDeepLinkRunnable(requireActivity(), notification, null))
            } else {
                with(this@StoNotificationCenterFragment) {
                    // A missing data block or link becomes an empty string, so runDeepLink is
                    // always called with a non-null value.
                    runDeepLink(message.data?.universalLink.orEmpty())
                }
            }
        }
    }

    private val messageFilter = object : MboxMessageFilter {
        override fun shouldHandleMessage(messageAppId: String): Boolean {
            // Only app ids contained in RIVENDELL_APP_ID_ALL are handled; messages from any other
            // app id are filtered out.
            return ECConstants.RIVENDELL_APP_ID_ALL.contains(messageAppId)
        }
    }

    /**
     * Sets a space id only for the MessageList space type, taken from the message box screen name.
     */
    private fun createSpaceIdConfig(): MboxSpaceIdConfig {
        return MboxSpaceIdConfig.Builder()
            .setSpaceId(MboxSpaceType.MessageList, YI13NTracker.SCREENNAME_MESSAGE_BOX.spaceId)
            .build()
    }
}
