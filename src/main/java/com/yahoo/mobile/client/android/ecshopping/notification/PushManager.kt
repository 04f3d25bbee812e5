/*
 * Keeps push-topic subscriptions on ShadowfaxManager's manual module in step with per-topic
 * enabled flags stored through PreferenceUtils. The broadcast topic is subscribed without an
 * account, while the three user topics need the active account and are subscribed or unsubscribed
 * as a group. The object registers itself as an account status listener on first use, so logging
 * in or out drives the user-topic calls. initialize passes ShadowfaxManager.initManual a callback
 * that records a first-subscribe time, subscribes broadcast, and then subscribes user topics when
 * an account is active.
 */
package com.yahoo.mobile.client.android.ecshopping.notification

import android.content.Context
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener

object PushManager : ECSuperAccountStatusListener {

    const val TAG = "shadowfax"

    @JvmStatic
    @JvmOverloads
    fun subscribeBroadcast(force: Boolean = false) {
        // Without force, this only re-subscribes when the stored flag is already on, so a user who
        // switched broadcast off stays off. The flag is saved as true even when manualModule is
        // null and no remote call happens.
        if (force || PreferenceUtils.isNotificationTopicEnabled(NotificationTopic.BROADCAST)) {
            ShadowfaxManager.manualModule?.run {
                ShadowfaxManager.subscribeWithoutAssociation(this, null, NotificationTopic.BROADCAST.topicId)
            }
            PreferenceUtils.setNotificationTopicEnable(NotificationTopic.BROADCAST, true)
        }
    }

    @JvmStatic
    fun subscribeTopic(topic: NotificationTopic) {
        if (topic == NotificationTopic.BROADCAST) {
            ShadowfaxManager.manualModule?.run {
                ShadowfaxManager.subscribeWithoutAssociation(this, null, NotificationTopic.BROADCAST.topicId)
            }
        } else {
            val account = ShpAccountManager.getInstance().activeAccount
            ShadowfaxManager.manualModule?.run {
                if (account != null) {
                    ShadowfaxManager.subscribe(this, account, null, topic.topicId)
                }
            }
        }
        PreferenceUtils.setNotificationTopicEnable(topic, true)
    }

    @JvmStatic
    @JvmOverloads
    fun subscribeUser(force: Boolean = false) {
        // With no active account nothing is sent and no flag changes.
        val account = ShpAccountManager.getInstance().activeAccount ?: return
        ShadowfaxManager.manualModule?.let { manual ->
            ShadowfaxManager.associate(manual, account, "add", null)
            // Example: with P13N enabled, ORST and MKT disabled and force false, only P13N is
            // subscribed and re-marked. With force true, all three are subscribed and marked
            // enabled.
            userTopics
                    .filter { force || PreferenceUtils.isNotificationTopicEnabled(it) }
                    .let { topics ->
                        ShadowfaxManager.subscribe(manual, account, null, *topics.map { it.topicId }.toTypedArray())
                        // Flags are written only inside this let, so a null manualModule leaves
                        // them untouched, unlike subscribeTopic.
                        topics.forEach { PreferenceUtils.setNotificationTopicEnable(it, true) }
                    }
        }
    }

    @JvmStatic
    fun unsubscribeTopic(topic: NotificationTopic) {
        if (topic == NotificationTopic.BROADCAST) {
            ShadowfaxManager.manualModule?.run {
                ShadowfaxManager.unsubscribeWithoutAssociation(this, null, NotificationTopic.BROADCAST.topicId)
            }
        } else {
            val account = ShpAccountManager.getInstance().activeAccount
            ShadowfaxManager.manualModule?.run {
                if (account != null) {
                    ShadowfaxManager.unsubscribe(this, account, null, topic.topicId)
                }
            }
        }
        PreferenceUtils.setNotificationTopicEnable(topic, false)
    }

    @JvmStatic
    @JvmOverloads
    fun unsubscribeUser(force: Boolean = false) {
        val account = ShpAccountManager.getInstance().activeAccount ?: return
        ShadowfaxManager.manualModule?.let { manual ->
            ShadowfaxManager.associate(manual, account, "add", null)
            // The filter is inverted from subscribeUser. Without force, only topics whose flag is
            // already off are unsubscribed. onLoggedOut passes no force, so topics the user
            // enabled are kept as they are.
            userTopics
                    .filter { force || !PreferenceUtils.isNotificationTopicEnabled(it) }
                    .let { topics ->
                        ShadowfaxManager.unsubscribe(manual, account, null, *topics.map { it.topicId }.toTypedArray())
                        topics.forEach { PreferenceUtils.setNotificationTopicEnable(it, false) }
                    }
        }
    }

    /**
     * This mirrors subscribeBroadcast. Without force it acts only when the broadcast flag is
     * already off.
     */
    fun unsubscribeBroadcast(force: Boolean = false) {
        if (force || !PreferenceUtils.isNotificationTopicEnabled(NotificationTopic.BROADCAST)) {
            ShadowfaxManager.manualModule?.run {
                ShadowfaxManager.unsubscribeWithoutAssociation(this, null, NotificationTopic.BROADCAST.topicId)
            }
            PreferenceUtils.setNotificationTopicEnable(NotificationTopic.BROADCAST, false)
        }
    }

    @JvmStatic
    fun initialize(context: Context) {
        ShadowfaxManager.initManual(context) {
            setSubscribeTimeStamp()
            subscribeBroadcast()
            if (ShpAccountManager.getInstance().activeAccount != null) {
                subscribeUser()
            }
        }
    }

    /**
     * The time is stored once. Later calls keep the first value because the stored time is no
     * longer null.
     */
    fun setSubscribeTimeStamp() {
        if (PreferenceUtils.getNotificationSubscribeTime() == null) {
            // This converts milliseconds to whole seconds by integer division. For example, 5999
            // ms becomes 5 and is stored as "5".
            val time = System.currentTimeMillis() / 1000
            PreferenceUtils.setNotificationSubscribeTime(time.toString())
        }
    }

    /**
     * Runs the first time the object is accessed. Login and logout callbacks arrive only after
     * something has touched PushManager.
     */
    init {
        ShpAccountManager.getInstance().addAccountStatusListener(this)
    }

    /**
     * These are the account-bound topics that subscribeUser and unsubscribeUser filter by their
     * stored flags.
     */
    private val userTopics = arrayOf(
            NotificationTopic.P13N,
            NotificationTopic.ORST,
            NotificationTopic.MKT
    )

    override fun onLoggedIn() {
        subscribeUser()
    }

    /**
     * The switching argument is ignored, so switching accounts is treated the same as a plain
     * logout.
     */
    override fun onLoggedOut(switching: Boolean) {
        unsubscribeUser()
    }

    override fun onLoginCancelled() {
        super.onLoginCancelled()
    }
}
