/*
 * Keeps push-notification topic subscriptions on a ShadowfaxApi in step with the user's
 * notification settings and signed-in account. General broadcast topics are subscribed on the
 * device alone, while chat and CRM topics go through calls that carry the account token. When
 * onShadowfaxInitialized runs after init, or onAccountChanged supplies a new token and cookies,
 * associateUserTopics registers the account and launches a coroutine that reconciles local and
 * remote preferences and then recomputes both topic sets. Every Shadowfax call is skipped while
 * the API is unset, and token-bound calls are skipped while no token is known.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.shadowfax.IRequestCallback
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.shadowfax.ShadowfaxApi
import com.yahoo.mobile.client.android.ecauction.shadowfax.ShadowfaxException
import com.yahoo.mobile.client.android.ecauction.shadowfax.TopicSubscribeListener
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.net.HttpCookie
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object TopicSubscriptionManager {
    private const val TAG = "TopicSubscriptionManager"

    private const val TOPIC_ID_FROM_CMS_PROD = "broadcast"
    private const val TOPIC_ID_FROM_CMS_PP = "broadcast_ppV2"
    private const val TOPIC_ID_ANNOUNCEMENT = "announcement"
    private const val TOPIC_ID_FROM_CHAT = "chat"
    private const val TOPIC_ID_FROM_CRM = "crm"

    // CRM topic for browsed listings
    private const val TOPIC_ID_FROM_CRM_BH = "crm_bh"

    // CRM topic for interested live rooms
    private const val TOPIC_ID_FROM_CRM_LIVE = "crm_live"

    /**
     * Written only by onAccountChanged; every associated call returns early while it is null.
     */
    internal var accountToken: String? = null
    internal var accountCookies: List<HttpCookie>? = null
    /**
     * Null until init runs; each call goes through a safe call, so nothing reaches Shadowfax
     * before then.
     */
    private var shadowfaxApi: ShadowfaxApi? = null
    /**
     * Launched work runs on the main dispatcher and is never cancelled by this object.
     */
    private val mainScope = MainScope()

    /**
     * The fields are assigned before associateUserTopics because it reads them. A null new account
     * clears both, so associateUserTopics returns at once and no topics are changed on sign-out
     * here.
     */
    internal val onAccountChanged: (IAccount?, IAccount?) -> Unit = { oldAccount, newAccount ->
        oldAccount?.log(label = "Old Account:")
        newAccount?.log(label = "New Account:")

        accountToken = newAccount?.token
        accountCookies = newAccount?.cookies

        associateUserTopics()
    }

    /**
     * Needs a token, cookies and an API; if any is missing it returns silently. The account is
     * associated first so the following topic sync can use token-bound calls.
     */
    private fun associateUserTopics() {
        val token: String = accountToken ?: kotlin.run {
            return
        }

        val cookies: List<HttpCookie> = accountCookies ?: kotlin.run {
            return
        }

        shadowfaxApi?.let { api ->
            api.addAssociate(token, cookies)

            syncUsersTopics()
        }
    }

    private fun IAccount.log(label: String, accountToken: String? = this.token) {
        "$label guid = ${getGUID()}, token = $accountToken"
    }

    /**
     * Sends both sets in one request tied to the token; only a failure is recorded, wrapped in a
     * ShadowfaxException and logged under TAG.
     */
    private fun manageTopicsWithAssociate(
        topicsToSubscribe: HashSet<String>,
        topicsToUnsubscribe: HashSet<String>,
    ) {
        val token = accountToken ?: return

        shadowfaxApi?.manageSubscriptions(
            token,
            topicsToSubscribe,
            topicsToUnsubscribe,
            object : IRequestCallback {
                override fun onSuccess() {
                    "subscribe ${topicsToSubscribe.joinToString()} and" +
                            " unsubscribe ${topicsToUnsubscribe.joinToString()} " +
                            "with associate successfully"
                }

                override fun onError(requestErrorCode: Int, errorMsg: String) {
                    ShadowfaxException(
                        "subscribe ${topicsToSubscribe.joinToString()} and" +
                                " unsubscribe ${topicsToUnsubscribe.joinToString()} topics",
                        requestErrorCode,
                        errorMsg,
                    ).log(TAG)
                }
            },
        )
    }

    /**
     * Subscribes both production broadcast and announcement without checking preferences;
     * syncGeneralTopics may later unsubscribe either one.
     */
    private fun subscribeGeneralTopics() {
        listOfNotNull(
            TOPIC_ID_FROM_CMS_PROD,
            TOPIC_ID_ANNOUNCEMENT,
        ).toHashSet().let { topicSet ->
            subscribeTopics(topicSet)
        }
    }

    private fun subscribeTopics(
        topicSet: HashSet<String>,
    ) {
        // Device-level subscription that needs no account token.
        shadowfaxApi?.subscribeTopics(topicSet, object : TopicSubscribeListener {
            override fun onComplete(isSubscribe: Boolean, isSuccess: Boolean, exception: ShadowfaxException?) {
                "subscribe ${topicSet.joinToString()}. result = $isSuccess, error = $exception"
            }
        })
    }

    /**
     * Token-bound variant; does nothing when no account token is known.
     */
    private fun subscribeTopicsWithAssociate(
        topicSet: HashSet<String>,
    ) {
        val token = accountToken ?: return
        shadowfaxApi?.subscribeTopicsWithAssociation(token, topicSet, object : TopicSubscribeListener {
            override fun onComplete(
                isSubscribe: Boolean,
                isSuccess: Boolean,
                exception: ShadowfaxException?,
            ) {
                "subscribe ${topicSet.joinToString()} with associate: result = $isSuccess, error = $exception"
            }
        })
    }

    /**
     * Each topic lands in exactly one list because takeIf and takeUnless test the same condition.
     * For example, on a release build the pre-production condition is false, so broadcast_ppV2 is
     * always unsubscribed. Unsubscribes are issued before subscribes.
     */
    private fun syncGeneralTopics() {
        val topicsToSubscribe = listOfNotNull(
            TOPIC_ID_FROM_CMS_PROD.takeIf { PreferenceUtils.getPrefNotificationCmsTopicIdStatus() },
            TOPIC_ID_FROM_CMS_PP.takeIf {
                // The pre-production broadcast topic is only wanted on non-release builds with its
                // preference switched on.
                ECSuperEnvironment.buildType.isNotRelease() &&
                        PreferenceUtils.getPrefNotificationCmsTopicIdPpStatus()
            },
            TOPIC_ID_ANNOUNCEMENT.takeIf {
                ECNotificationManager.isNotificationEnabled(NotificationGroup.CMS_EVENT_PUSH.value)
            },
        )

        listOfNotNull(
            TOPIC_ID_FROM_CMS_PROD.takeUnless { PreferenceUtils.getPrefNotificationCmsTopicIdStatus() },
            TOPIC_ID_FROM_CMS_PP.takeUnless {
                ECSuperEnvironment.buildType.isNotRelease() &&
                        PreferenceUtils.getPrefNotificationCmsTopicIdPpStatus()
            },
            TOPIC_ID_ANNOUNCEMENT.takeUnless {
                ECNotificationManager.isNotificationEnabled(NotificationGroup.CMS_EVENT_PUSH.value)
            },
        ).toHashSet().let { topicSet ->
            unsubscribeTopics(topicSet)
        }

        topicsToSubscribe.toHashSet().let { topicSet ->
            subscribeTopics(topicSet)
        }
    }

    private fun syncPersonalTopics() {
        val topicsToSubscribe: MutableList<String> = mutableListOf()
        // Removing these from the association keeps them as device-only subscriptions made by
        // syncGeneralTopics.
        val topicsToUnsubscribe: MutableList<String> = mutableListOf(
            // General topics are always removed from the account association
            TOPIC_ID_FROM_CMS_PROD,
            TOPIC_ID_ANNOUNCEMENT,
        )

        // Each personal topic goes to exactly one set. Example: chat, live room and browsed
        // listing enabled but promotion disabled gives subscribe {chat, crm_live, crm_bh} and
        // unsubscribe {broadcast, announcement, crm}.
        if (ECNotificationManager.isNotificationEnabled(NotificationGroup.CHAT.value)) {
            topicsToSubscribe += TOPIC_ID_FROM_CHAT
        } else {
            topicsToUnsubscribe += TOPIC_ID_FROM_CHAT
        }

        if (ECNotificationManager.isNotificationEnabled(NotificationGroup.PROMOTION.value)) {
            topicsToSubscribe += TOPIC_ID_FROM_CRM
        } else {
            topicsToUnsubscribe += TOPIC_ID_FROM_CRM
        }

        if (ECNotificationManager.isNotificationEnabled(NotificationGroup.INTERESTED_LIVE_ROOM.value)) {
            topicsToSubscribe += TOPIC_ID_FROM_CRM_LIVE
        } else {
            topicsToUnsubscribe += TOPIC_ID_FROM_CRM_LIVE
        }

        if (ECNotificationManager.isNotificationEnabled(NotificationGroup.BROWSED_LISTING.value)) {
            topicsToSubscribe += TOPIC_ID_FROM_CRM_BH
        } else {
            topicsToUnsubscribe += TOPIC_ID_FROM_CRM_BH
        }

        // Sent as a single request, which returns early if the token is null.
        manageTopicsWithAssociate(
            topicsToSubscribe.toHashSet(),
            topicsToUnsubscribe.toHashSet(),
        )
    }

    /**
     * Once a push has succeeded, later syncs pull remote preferences into local storage; until
     * then local preferences are pushed. The Boolean tells which path ran, but syncUsersTopics
     * ignores it.
     */
    private suspend fun syncTopicsPreferences(): Boolean {
        return if (PreferenceUtils.hasSyncedNotificationPreferences()) {
            syncUsersTopicsPreferencesFromRemote()
            return true
        } else {
            syncUsersTopicsPreferencesToRemote()
            return false
        }
    }

    private fun syncTopicsWithUserPreference() {
        syncGeneralTopics()
        syncPersonalTopics()
    }

    /**
     * The preference sync is awaited before topics are recomputed, so the topic sets reflect any
     * preferences just pulled from remote. runCatching keeps an exception from escaping the
     * coroutine.
     */
    private fun syncUsersTopics() {
        // Update local notification preferences
        mainScope.launch {
            runCatching {
                syncTopicsPreferences()
                syncTopicsWithUserPreference()
            }
        }
    }

    /**
     * A null response or a failed request leaves local preferences unchanged.
     */
    private suspend fun syncUsersTopicsPreferencesFromRemote() {
        runCatching {
            ApiClient.getNotificationPreferences()
        }.onSuccess { preferences ->
            ECNotificationManager.setNotificationEnabled(preferences ?: return@onSuccess)
        }.onFailure { throwable ->
            // Local data is left unchanged
            throwable.toString()
        }
    }

    private suspend fun syncUsersTopicsPreferencesToRemote() {
        runCatching {
            // Each local preference is converted with NotificationUtils and the whole list is sent
            // in one update.
            ECNotificationManager.getNotificationPreferencesPayload().map { preferences ->
                with(NotificationUtils) { preferences.toPushNotificationPreference() }
            }.let { payload ->
                ApiClient.updateNotificationPreference(payload)
            }
        }.onSuccess {
            // Persists local DB has been synced with remote DB.
            PreferenceUtils.setHasSyncedNotificationPreferences()
        }.onFailure { throwable ->
            // Not marked as synced, so the next sync pushes to remote again
            throwable.toString()
        }
    }

    /**
     * Wraps one topic in a set for the device-level calls.
     */
    private fun toggleSubscription(topic: String, toSubscribe: Boolean) {
        val topicSet = hashSetOf(topic)
        if (toSubscribe) {
            subscribeTopics(topicSet)
        } else {
            unsubscribeTopics(topicSet)
        }
    }

    /**
     * Routes to the token-bound calls, so it does nothing without an account token.
     */
    private fun toggleSubscriptionWithAssociate(topicSet: HashSet<String>, toSubscribe: Boolean) {
        if (toSubscribe) {
            subscribeTopicsWithAssociate(topicSet)
        } else {
            unsubscribeTopicsWithAssociate(topicSet = topicSet)
        }
    }

    private fun unsubscribeTopics(
        topicSet: HashSet<String>,
    ) {
        shadowfaxApi?.unsubscribeTopics(
            topicSet,
            object : TopicSubscribeListener {
                override fun onComplete(
                    isSubscribe: Boolean,
                    isSuccess: Boolean,
                    exception: ShadowfaxException?,
                ) {
                    "unsubscribe ${topicSet.joinToString()}: result = $isSuccess, error = $exception"
                }
            },
        )
    }

    /**
     * The token defaults to the current field value; a null token makes the call a no-op.
     */
    private fun unsubscribeTopicsWithAssociate(
        accountToken: String? = this.accountToken,
        topicSet: HashSet<String>,
    ) {
        accountToken?.let { nonNullToken ->
            shadowfaxApi?.unsubscribeTopicsWithAssociation(
                nonNullToken,
                topicSet,
                object : TopicSubscribeListener {
                    override fun onComplete(
                        isSubscribe: Boolean,
                        isSuccess: Boolean,
                        exception: ShadowfaxException?,
                    ) {
                        "unsubscribe ${topicSet.joinToString()} with associate: " +
                                "result = $isSuccess, error = $exception"
                    }
                },
            )
        }
    }

    /**
     * Chat is tied to the account, so it uses the associated toggle.
     */
    fun onChatSubscriptionPreferenceChanged(toSubscribe: Boolean) {
        toggleSubscriptionWithAssociate(hashSetOf(TOPIC_ID_FROM_CHAT), toSubscribe)
    }

    /**
     * Announcement is a device-level topic and needs no account.
     */
    fun onCmsEventPushSubscriptionPreferenceChanged(enabled: Boolean) {
        toggleSubscription(TOPIC_ID_ANNOUNCEMENT, enabled)
    }

    fun onCrmBhSubscriptionPreferenceChanged(toSubscribe: Boolean) {
        toggleSubscriptionWithAssociate(hashSetOf(TOPIC_ID_FROM_CRM_BH), toSubscribe)
    }

    fun onCrmLiveSubscriptionPreferenceChanged(toSubscribe: Boolean) {
        toggleSubscriptionWithAssociate(hashSetOf(TOPIC_ID_FROM_CRM_LIVE), toSubscribe)
    }

    /**
     * Promotion controls two topics: the device-level production broadcast and the account-bound
     * CRM topic.
     */
    fun onPromotionSubscriptionPreferenceChanged(toSubscribe: Boolean) {
        toggleCmsProdSubscriptionPreference(toSubscribe)
        toggleSubscriptionWithAssociate(hashSetOf(TOPIC_ID_FROM_CRM), toSubscribe)
    }

    /**
     * General topics are subscribed first, even with no signed-in account; associateUserTopics
     * then adds the account topics if a token and cookies are already known.
     */
    fun onShadowfaxInitialized(token: String?) {
        "onShadowfaxInitialized: token = $token"

        subscribeGeneralTopics()

        associateUserTopics()
    }

    fun toggleCmsPpSubscriptionPreference(toSubscribe: Boolean) {
        toggleSubscription(TOPIC_ID_FROM_CMS_PP, toSubscribe)
    }

    fun toggleCmsProdSubscriptionPreference(toSubscribe: Boolean) {
        toggleSubscription(TOPIC_ID_FROM_CMS_PROD, toSubscribe)
    }

    /**
     * Returns the same lambda instance held in onAccountChanged.
     */
    fun getOnAccountChanged(): (IAccount?, IAccount?) -> Unit = onAccountChanged

    /**
     * Must run before onShadowfaxInitialized and any preference callback, otherwise those calls
     * are silently skipped.
     */
    fun init(shadowfaxApi: ShadowfaxApi) {
        this.shadowfaxApi = shadowfaxApi
    }
}
