/*
 * Keeps the device's Shadowfax push topic subscriptions in step with login state and the user's
 * notification preferences. The object registers account and cookie-refresh listeners when it is
 * first accessed. A login, or a cookie refresh that reports true, resubscribes topics and
 * refreshes the unseen message count. A logout drops the user and chat topics. initialize sets up
 * the manual Shadowfax module and defers subscribing to its callback, because every helper here
 * returns early while manualModule is null.
 */
package com.yahoo.mobile.client.android.ecstore.notification

import android.content.Context
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.mbox.StoMboxManager
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperCookiesRefreshListener

object StoPushManager {
    private const val TAG = "PushManager"
    /**
     * A refresh reporting false is ignored; a true result is handled exactly like a fresh login.
     */
    private val onCookieRefresh = object : ECSuperCookiesRefreshListener {
        override fun onCookiesRefreshSuccess(result: Boolean) {
            if (result) accountStatusHandler.onLoggedIn()
        }
    }

    private val accountStatusHandler = object : ECSuperAccountStatusListener {
        override fun onLoggedIn() {
            subscribeAll()
            StoMboxManager.updateNotSeenMessageCount()
        }

        // The account-free broadcast topic is left subscribed here; only the user and chat topics
        // are removed.
        override fun onLoggedOut(forced: Boolean) {
            unsubscribeUser()
            unsubscribeChat()
            unsubscribeChatBroadcast()
            StoMboxManager.updateNotSeenMessageCount()
        }
    }

    init {
        StoAccountManager.getInstance().addAccountStatusListener(accountStatusHandler)
        StoAccountManager.getInstance().addCookiesRefreshListener(onCookieRefresh);
    }

    /**
     * Only the first call writes, so later calls keep the earliest recorded time.
     */
    internal fun recordSubscribeTimestamp() {
        if (PreferenceUtils.notificationSubscribeTime == null) {
            // NOTE: Stored as epoch time in seconds.
            PreferenceUtils.notificationSubscribeTime =
                (System.currentTimeMillis() / 1000L).toString()
        }
    }

    /**
     * The announcement preference gates both the account-free broadcast topic and the user topics.
     * The chat preference gates the two chat topics. User and chat topics are attempted only when
     * an account is active.
     */
    internal fun subscribeAll() {
        val accountManager = StoAccountManager.getInstance()

        val activeAccount = accountManager.getActiveAccount()
        val messageNotification = PreferenceUtils.isEnableAnnouncementNotification
        if (messageNotification) {
            subscribeBroadcast()
        }

        // LOGIN USER
        if (activeAccount != null) {
            if (messageNotification) {
                subscribeUser()
            }

            if (PreferenceUtils.isEnableChatNotification) {
                subscribeChat()
                subscribeChatBroadcast()
            }
        }
    }

    @JvmStatic
    fun initialize(context: Context) {
        // Recording the timestamp and subscribing happen inside the initManual callback rather
        // than immediately, since the subscribe helpers need manualModule to exist.
        StoShadowfaxManager.initManual(context) {
            recordSubscribeTimestamp()
            subscribeAll()
        }
    }

    /**
     * Associates the active account with the module ("add") before subscribing, so the topics are
     * tied to that user. With no module or no active account, nothing happens.
     */
    private fun subscribe(topics: List<String>) {
        val module = StoShadowfaxManager.manualModule ?: return
        val account = StoAccountManager.getInstance().getActiveAccount() ?: return
        StringBuilder().append("subscribe: ").append(topics)
        StoShadowfaxManager.associate(module, account, "add", null)
        StoShadowfaxManager.subscribe(module, account, null, topics)
    }

    /**
     * For topics that do not depend on login: no account lookup and no association step, so this
     * works while logged out.
     */
    private fun subscribeWithoutAssociation(topics: List<String>) {
        val module = StoShadowfaxManager.manualModule ?: return
        StringBuilder().append("subscribeWithoutAssociation: ").append(topics)
        StoShadowfaxManager.subscribeWithoutAssociation(module, null, topics)
    }

    /**
     * Skips when no account is active, so user-bound topics can only be removed while some account
     * is still active.
     */
    private fun unsubscribe(topics: List<String>) {
        val module = StoShadowfaxManager.manualModule ?: return
        val account = StoAccountManager.getInstance().getActiveAccount() ?: return
        StringBuilder().append("unsubscribe: ").append(topics)
        StoShadowfaxManager.unsubscribe(module, account, null, topics)
    }

    private fun unsubscribeWithoutAssociation(topics: List<String>) {
        val module = StoShadowfaxManager.manualModule ?: return
        StringBuilder().append("unsubscribeWithoutAssociation: ").append(topics)
        StoShadowfaxManager.unsubscribeWithoutAssociation(module, null, topics)
    }

    fun subscribeChat() {
        subscribe(listOf("sto_chat"))
    }

    fun unsubscribeChat() {
        unsubscribe(listOf("sto_chat"))
    }

    fun subscribeChatBroadcast() {
        subscribe(listOf("sto_chat_broadcast"))
    }

    fun unsubscribeChatBroadcast() {
        unsubscribe(listOf("sto_chat_broadcast"))
    }

    fun subscribeBroadcast() {
        subscribeWithoutAssociation(listOf("broadcast"))
    }

    fun unsubscribeBroadcast() {
        unsubscribeWithoutAssociation(listOf("broadcast"))
    }

    fun subscribeUser() {
        // toList passes every entry of RIVENDELL_TYPE_ID_USER in a single subscribe call, sharing
        // one association step.
        subscribe(ECConstants.RIVENDELL_TYPE_ID_USER.toList())
    }

    fun unsubscribeUser() {
        unsubscribe(ECConstants.RIVENDELL_TYPE_ID_USER.toList())
    }
}
