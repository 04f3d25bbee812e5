/*
 * Keeps the device's push topic subscriptions in the Shadowfax manual module in step with the
 * user's notification settings and login state. Initialization runs once the manual module is set
 * up: it records the first subscribe time, subscribes the broadcast topic, and subscribes the
 * user's topics if an account is active. Account listener callbacks then subscribe or unsubscribe
 * user topics on login and logout. Broadcast is subscribed without an account association, while
 * the other topics need the active account. Each subscribe or unsubscribe also writes the topic's
 * enabled flag through ShpPreferenceUtils, so those flags are the stored state that the next call
 * reads.
 */
package com.yahoo.mobile.client.android.ecshopping.notification

import android.content.Context
import android.util.Log

import com.quatador.mobile.shadowfax.IRequestCallback
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener

object ShpPushManager : ECSuperAccountStatusListener {

    private const val TAG = "ShpPushManager"

    /**
     * Topics tied to the logged-in account; BROADCAST is left out because it is subscribed without
     * association.
     */
    private val userTopics = arrayOf(
        ShpNotificationTopic.P13N,
        ShpNotificationTopic.ORST,
        ShpNotificationTopic.MKT,
        ShpNotificationTopic.CHAT_BROADCAST
    )

    /**
     * Stores the current time in whole seconds only the first time, so later initializations keep
     * the original value; for example, 12345678 ms is saved as "12345".
     */
    internal fun setSubscribeTimeStamp() {
        if (ShpPreferenceUtils.getNotificationSubscribeTime() == null) {
            ShpPreferenceUtils.setNotificationSubscribeTime("${System.currentTimeMillis() / 1000}")
        }
    }
    /**
     * Registering here means the object starts receiving login and logout callbacks on its first
     * access, before initialize is called.
     */
    init {
        ShpAccountManager.getInstance().addAccountStatusListener(this)
    }

    fun initialize(context: Context) {
        // The block is passed to initManual rather than run directly; the subscribe calls it makes
        // do nothing while manualModule is null.
        ShpShadowfaxManager.initManual(context) {
            setSubscribeTimeStamp()
            subscribeBroadcast()
            val account = ShpAccountManager.getInstance().activeAccount
            if (account != null) {
                subscribeUser()
            }
        }
    }

    override fun onLoggedIn() {
        subscribeUser()
    }

    override fun onLoginCancelled() {
        super.onLoginCancelled()
    }

    override fun onLoggedOut(isSwitchAccount: Boolean) {
        unsubscribeUser()
    }

    /**
     * Without force, it does nothing when the user has disabled broadcast; with force, it
     * subscribes anyway and turns the preference back on.
     */
    fun subscribeBroadcast(force: Boolean = false) {
        if (!force && !ShpPreferenceUtils.isNotificationTopicEnabled(ShpNotificationTopic.BROADCAST)) {
            return
        }
        ShpShadowfaxManager.apply {
            manualModule?.let { shadowfaxManualModuleInfo ->
                subscribeWithoutAssociation(
                    shadowfaxManualModuleInfo,
                    null,
                    ShpNotificationTopic.BROADCAST.topicId
                )
            }
        }
        ShpPreferenceUtils.setNotificationTopicEnable(ShpNotificationTopic.BROADCAST, true)
    }

    /**
     * A non-broadcast topic with no active account sends no request, yet its preference is still
     * set to enabled, so a later subscribeUser will pick it up.
     */
    fun subscribeTopic(topic: ShpNotificationTopic) {
        val loggedInYid = ShpAccountManager.getInstance().activeAccount
        if (topic == ShpNotificationTopic.BROADCAST) {
            ShpShadowfaxManager.apply {
                manualModule?.let { shadowfaxManualModuleInfo ->
                    subscribeWithoutAssociation(
                        shadowfaxManualModuleInfo,
                        null,
                        ShpNotificationTopic.BROADCAST.topicId
                    )
                }
            }
        } else if (loggedInYid != null) {
            ShpShadowfaxManager.apply {
                manualModule?.let { shadowfaxManualModuleInfo ->
                    subscribe(
                        shadowfaxManualModuleInfo,
                        loggedInYid,
                        null,
                        topic.topicId
                    )
                }
            }
        }
        ShpPreferenceUtils.setNotificationTopicEnable(topic, true)
    }

    fun subscribeUser(force: Boolean = false) {
        // Returns early with no account. Otherwise it associates the device with that account,
        // then subscribes in one call every user topic that is enabled, or all four when force is
        // true.
        val loggedInYid = ShpAccountManager.getInstance().activeAccount ?: return
        // Associate subscription status with this user
        ShpShadowfaxManager.apply {

            manualModule?.let { shadowfaxManualModuleInfo ->
                associate(
                    shadowfaxManualModuleInfo,
                    loggedInYid,
                    "add",
                    null
                )

                // Subscribe enabled User's topics
                val subscribedTopics = userTopics.filter { force || ShpPreferenceUtils.isNotificationTopicEnabled(it) }
                val topicIds = subscribedTopics.map {
                    it.topicId
                }
                // The callback only logs the outcome; the enabled flags below are written right
                // away without waiting for it.
                subscribe(
                    shadowfaxManualModuleInfo,
                    loggedInYid,
                    object : IRequestCallback {
                        override fun onSuccess() {
                            Log.d(TAG, "subscribe $topicIds succeed.")
                        }

                        override fun onError(requestErrorCode: Int, errorMsg: String) {
                            Log.e(TAG, "subscribe $topicIds failed. code=$requestErrorCode, msg=$errorMsg")
                        }
                    },
                    *topicIds.toTypedArray()
                )
                subscribedTopics.forEach {
                    ShpPreferenceUtils.setNotificationTopicEnable(it, true)
                }
            }
        }
    }

    fun unsubscribeBroadcast(force: Boolean = false) {
        if (!force && ShpPreferenceUtils.isNotificationTopicEnabled(ShpNotificationTopic.BROADCAST)) {
            return
        }
        ShpShadowfaxManager.apply {
            manualModule?.let { shadowfaxManualModuleInfo ->
                unsubscribeWithoutAssociation(
                    shadowfaxManualModuleInfo,
                    null,
                    ShpNotificationTopic.BROADCAST.topicId
                )
            }
        }
        ShpPreferenceUtils.setNotificationTopicEnable(ShpNotificationTopic.BROADCAST, false)
    }

    /**
     * Mirrors subscribeTopic: the preference is cleared even when no account is active and no
     * request is sent.
     */
    fun unsubscribeTopic(topic: ShpNotificationTopic) {
        val loggedInYid = ShpAccountManager.getInstance().activeAccount
        if (topic == ShpNotificationTopic.BROADCAST) {
            ShpShadowfaxManager.apply {
                manualModule?.let { shadowfaxManualModuleInfo ->
                    unsubscribeWithoutAssociation(
                        shadowfaxManualModuleInfo,
                        null,
                        ShpNotificationTopic.BROADCAST.topicId
                    )
                }
            }
        } else if (loggedInYid != null) {
            ShpShadowfaxManager.apply {
                manualModule?.let { shadowfaxManualModuleInfo ->
                    unsubscribe(
                        shadowfaxManualModuleInfo,
                        loggedInYid,
                        null,
                        topic.topicId
                    )
                }
            }
        }
        ShpPreferenceUtils.setNotificationTopicEnable(topic, false)
    }

    /**
     * Unsubscribes, in one call, the user topics whose preference is disabled (or all four when
     * force is true), then marks them disabled.
     */
    fun unsubscribeUser(force: Boolean = false) {
        val loggedInYid = ShpAccountManager.getInstance().activeAccount ?: return
        // Associate subscription status with this user
        ShpShadowfaxManager.apply {
            manualModule?.let { shadowfaxManualModuleInfo ->
                associate(
                    shadowfaxManualModuleInfo,
                    loggedInYid,
                    "add",
                    null
                )

                // Unsubscribe disabled User's topics
                val unsubscribedTopics = userTopics.filter { force || !ShpPreferenceUtils.isNotificationTopicEnabled(it) }
                unsubscribe(
                    shadowfaxManualModuleInfo,
                    loggedInYid,
                    null,
                    *unsubscribedTopics.map {
                        it.topicId
                    }.toTypedArray()
                )
                unsubscribedTopics.forEach {
                    ShpPreferenceUtils.setNotificationTopicEnable(it, false)
                }
            }
        }
    }
}
