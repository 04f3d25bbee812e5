/*
 * Wraps the push notification module from ShadowfaxFCM behind the ShadowfaxApi interface, covering
 * setup, registration, account association, topic subscriptions and analytics logging.
 * initShadowfax launches a coroutine that fetches the FCM push token, builds the injection module
 * from that token and the environment's endpoint, then calls register. Until the module is
 * assigned, isInitialized is false and most calls return without doing anything. register sends
 * the registration at once, or waits for a token change listener when the module has no push token
 * yet. Registration results, including retries on one error code, reach the ShadowfaxInitListener
 * through notifyInitialized.
 */
package com.yahoo.mobile.client.android.ecauction.shadowfax

import android.content.Context

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.AssociateRequest
import com.quatador.mobile.shadowfax.Association
import com.quatador.mobile.shadowfax.IRequestCallback
import com.quatador.mobile.shadowfax.RegisterRequest
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxMetaData
import com.quatador.mobile.shadowfax.SubscribeRequest
import com.quatador.mobile.shadowfax.UserInformationAlreadySetException
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCM
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationInjectionModule
import com.yahoo.mobile.client.android.ecauction.AucEnvironment

import java.net.HttpCookie

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ShadowfaxApiImpl(
        private val applicationContext: Context,
        private val shadowfaxInitListener: ShadowfaxInitListener,
        scope: CoroutineScope? = null
) : ShadowfaxApi {
    /**
     * Logs uncaught coroutine exceptions, such as a failed token fetch in initShadowfax, instead
     * of letting them crash. It is only created when no scope is passed in, because only the
     * fallback scope below reads it.
     */
    private val coroutineExceptionHandler: CoroutineExceptionHandler by lazy {
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                "Coroutine Exception: $exception".printDebugLog(TAG)
            }
        }
    }
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so initShadowfax can launch
     * again after a failure; a scope passed in is used as is, with its own error handling.
     */
    private val scope = scope ?: CoroutineScope(SupervisorJob() + Dispatchers.Default + coroutineExceptionHandler)

    private val shadowfaxFCM = ShadowfaxFCM.getInstance(applicationContext)
    /**
     * Assigned only inside the coroutine started by initShadowfax. register, getAssociations and
     * the registration callback use it without a check, so they must run only after that
     * assignment.
     */
    private lateinit var module: ShadowfaxFCMNotificationInjectionModule

    /**
     * Set to true only after a successful registration with a non-null token. It is reset by
     * initShadowfax and by error code 8, and register returns early while it is true.
     */
    private var isRegistered: Boolean = false
    /**
     * Counts code 8 failures. With a maximum of 3, failures one and two retry (1 < 3, 2 < 3) and
     * the third gives up, so there are three attempts in all.
     */
    private var registerRetryCount = 0

    /**
     * One callback object shared by every register request, so retries report through the same
     * path.
     */
    private val shadowRequestCallback = object : IRequestCallback {
        override fun onError(requestErrorCode: Int, errorMsg: String) {
            "register onError: $errorMsg".printDebugLog(TAG)
            // only error code 8 triggers a registration retry
            if (requestErrorCode == 8) {
                // Clearing the flag lets the register call below get past its early return.
                isRegistered = false
                registerRetryCount++
                if (registerRetryCount < MAX_REGISTER_RETRY_COUNT) {
                    register()
                } else {
                    val exception = ShadowfaxException("register failed", requestErrorCode, errorMsg)
                    exception.log(TAG)
                    // The failure reaches the listener only when the module has a push token;
                    // otherwise it is only logged. Error codes other than 8 get no retry and no
                    // notification.
                    module.pushToken?.run {
                        notifyInitialized(this, false, exception)
                    }
                }
            }
        }

        override fun onSuccess() {
            val newPushToken = module.pushToken
            "register success! push token: $newPushToken".printDebugLog(TAG)
            // With a null token, onSuccess returns before setting isRegistered, so a later
            // register call still tries again.
            newPushToken?.run {
                notifyInitialized(this, true)
            } ?: return
            isRegistered = true
        }
    }

    /**
     * Errors from associate requests are only logged; the caller never learns the outcome.
     */
    private fun createAssociateRequestCallback(requestName: String) = object : IRequestCallback {
        override fun onError(requestErrorCode: Int, errorMsg: String) {
            ShadowfaxException(requestName, requestErrorCode, errorMsg).log(TAG)
        }

        override fun onSuccess() {
            "request $requestName successfully".printDebugLog(TAG)
        }
    }

    /**
     * isSubscribe tells the listener which direction finished, and requestName labels the logged
     * ShadowfaxException.
     */
    private fun createRequestCallback(topicSubscribeListener: TopicSubscribeListener, isSubscribe: Boolean, requestName: String) = object : IRequestCallback {
        override fun onError(requestErrorCode: Int, errorMsg: String) {
            val exception = ShadowfaxException(requestName, requestErrorCode, errorMsg)
            exception.log(TAG)
            topicSubscribeListener.onComplete(isSubscribe, false, exception)
        }

        override fun onSuccess() {
            topicSubscribeListener.onComplete(isSubscribe, true, null)
        }
    }

    /**
     * Resumes with the token on success. On failure or cancellation it resumes with an exception,
     * so initShadowfax ends without creating the module.
     */
    private suspend fun getPushToken(): String = suspendCoroutine { cont ->
        FirebaseMessaging.getInstance().token.addOnSuccessListener {
            "successfully get push token: $it".printDebugLog(TAG)
            cont.resume(it)
        }.addOnFailureListener {
            cont.resumeWithException(it)
        }.addOnCanceledListener {
            // Without a resume here, a cancelled task would leave the coroutine in initShadowfax
            // suspended for good.
            cont.resumeWithException(CancellationException("push token fetch cancelled"))
        }
    }

    /**
     * Each final registration outcome, success or given-up failure, also logs the notification
     * permission status once.
     */
    private fun notifyInitialized(token: String, isSuccess: Boolean, exception: ShadowfaxException? = null) {
        shadowfaxInitListener.onShadowfaxInitialized(token, isSuccess, exception)
        logNotificationPermissionStatus()
    }

    private fun registerForNotification() {
        // Removing the token listener first means a later token change no longer starts another
        // registration through registerForPushToken.
        module.unRegisterTokenChangeListener(TOKEN_LISTENER_KEY)
        module.register(
                RegisterRequest.Builder()
                        .enableAppNotification(true)
                        .build(),
                shadowRequestCallback
        )
    }

    private fun registerForPushToken() {
        // Registration is deferred until a token arrives. The listener then calls
        // registerForNotification, which removes this listener by the same key before it sends the
        // request.
        module.registerTokenChangeListener(TOKEN_LISTENER_KEY) {
            registerForNotification()
        }
    }

    /**
     * Skipped before initialization. A UserInformationAlreadySetException from the builder is
     * caught and printed, and no request is sent.
     */
    override fun addAssociate(accountToken: String, accountCookies: List<HttpCookie>) {
        if (!isInitialized()) {
            return
        }
        try {
            val associateRequest = AssociateRequest.Builder()
                    .setAccessTokenAndACookiesForAuth(
                            "yahoo",
                            accountToken,
                            accountCookies,
                            "add"
                    )
                    .build()
            module.associate(associateRequest, createAssociateRequestCallback("associate operation(add)"))
        } catch (e: UserInformationAlreadySetException) {
            e.printStackTrace()
        }
    }

    /**
     * The same flow as addAssociate, but with the delete operation; it goes through
     * module.associate too.
     */
    override fun deleteAssociate(accountToken: String, accountCookies: List<HttpCookie>) {
        if (!isInitialized()) {
            return
        }
        try {
            val disassociateRequest = AssociateRequest.Builder()
                    .setAccessTokenAndACookiesForAuth(
                            "yahoo",
                            accountToken,
                            accountCookies,
                            "delete"
                    )
                    .build()
            module.associate(disassociateRequest, createAssociateRequestCallback("associate operation(delete)"))
        } catch (e: UserInformationAlreadySetException) {
            e.printStackTrace()
        }
    }

    override fun getAssociations(
            callback: (List<Association>) -> Unit,
            errorCallback: (Int, String?) -> Unit
    ) {
        // There is no isInitialized check here, so this needs initShadowfax to have finished.
        // Results are forwarded straight to the two lambdas.
        module.getAssociations(object : IRequestCallback.GetAssociationCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String) = errorCallback(requestErrorCode, errorMsg)
            override fun onSuccess(result: List<Association>) = callback(result)
        })
    }

    override fun initShadowfax() {
        // Once the module exists, repeat calls do nothing. Calls made while the first coroutine is
        // still fetching pass this check.
        if (isInitialized()) {
            return
        }
        isRegistered = false
        scope.launch {
            val endpoint = AucEnvironment.profile.shadowfaxEnv.endpointType
            // getPushToken suspends until the token task finishes. If it throws, module stays
            // unassigned, register never runs and the exception goes to the scope's handler.
            module = shadowfaxFCM.createNotificationInjectionModule(getPushToken(), endpoint)
            register()
        }
    }

    override fun injectMessage(remoteMessage: RemoteMessage) {
        // Messages arriving before initialization are dropped without notice.
        if (isInitialized()) {
            module.injectMessage(remoteMessage)
        }
    }

    override fun injectPushToken(token: String) {
        if (isInitialized()) {
            module.injectPushToken(token)
        }
    }

    /**
     * None of the analytics methods touch module, so they work before initialization as well.
     */
    override fun logDiscardNotificationEvent(
            messageText: String,
            remoteMessage: RemoteMessage,
            errorType: String,
            optionalParams: Map<String, String>
    ) {
        ShadowfaxAnalytics.logNotificationDiscardedEvent(
                messageText,
                ShadowfaxMetaData.from(remoteMessage),
                errorType,
                optionalParams
        )
    }

    override fun logNotificationEngagedEvent(
            messageText: String?,
            remoteMessage: RemoteMessage,
            messageAction: String
    ) {
        // The message type is fixed to "text", and no extra parameters are sent.
        ShadowfaxAnalytics.logNotificationEngagedEvent(
                messageText,
                ShadowfaxMetaData.from(remoteMessage),
                "text",
                messageAction,
                mapOf()
        )
    }

    override fun logNotificationPermissionStatus() {
        ShadowfaxAnalytics.logNotificationPermissionStatus(
                applicationContext,
                mapOf()
        )
    }

    override fun logNotificationReceivedEvent(
            remoteMessage: RemoteMessage?,
            optionalParams: Map<String, String>?
    ) {
        // A null map becomes an empty map. A null remoteMessage is passed on to
        // ShadowfaxMetaData.from as is.
        ShadowfaxAnalytics.logNotificationReceivedEvent(
                ShadowfaxMetaData.from(remoteMessage),
                "text",
                optionalParams ?: mapOf()
        )
    }

    override fun logNotificationSentEvent(
            messageText: String,
            remoteMessage: RemoteMessage,
            optionalParams: Map<String, String>?
    ) {
        // A sent event is recorded through logUserNotificationReceivedEvent.
        ShadowfaxAnalytics.logUserNotificationReceivedEvent(
                messageText,
                ShadowfaxMetaData.from(remoteMessage),
                "text",
                optionalParams ?: mapOf()
        )
    }

    override fun logSubscribeEvent(topic: String, optionalParams: Map<String, String>?) {
        // Subscribe and unsubscribe both log as a permission change, told apart by true or false.
        ShadowfaxAnalytics.logNotificationPermissionChanged(
                true,
                topic,
                optionalParams ?: mapOf()
        )
    }

    override fun logUnsubscribeEvent(topic: String, optionalParams: Map<String, String>?) {
        ShadowfaxAnalytics.logNotificationPermissionChanged(
                false,
                topic,
                optionalParams ?: mapOf()
        )
    }

    override fun manageSubscriptions(
            accountToken: String?,
            topicsToSubscribe: HashSet<String>?,
            topicsToUnsubscribe: HashSet<String>?,
            requestCallback: IRequestCallback
    ) {
        // Before initialization this returns without calling requestCallback, so a
        // TopicSubscribeListener from the helpers below never hears back.
        if (!isInitialized()) {
            return
        }
        val requestBuilder = SubscribeRequest.Builder()
        // Each topic is logged before the request is built, so the events are recorded even if the
        // request later fails.
        topicsToSubscribe?.forEach { logSubscribeEvent(it, null); requestBuilder.addSubscribeTag(it, null) }
        topicsToUnsubscribe?.forEach { logUnsubscribeEvent(it, null); requestBuilder.addUnsubscribeTag(it) }
        // A null or empty token sends no auth. For example, subscribeTopics passes null, so its
        // request carries topics only.
        if (accountToken?.isNotEmpty() == true) {
            requestBuilder.setAccessTokenForAuth("yahoo", accountToken)
        }
        val subscribeRequest = requestBuilder.build()
        // One request carries both the subscribe and the unsubscribe lists.
        module.manageSubscriptions(subscribeRequest, requestCallback)
    }

    override fun register() {
        if (isRegistered) return
        // A missing token defers registration to the token listener; otherwise it is sent right
        // away.
        when {
            module.pushToken == null -> registerForPushToken()
            else -> registerForNotification()
        }
    }

    /**
     * All four subscription helpers below funnel into manageSubscriptions; each sets only one
     * topic list and wraps its listener through createRequestCallback.
     */
    override fun subscribeTopics(topicSet: HashSet<String>, topicSubscribeListener: TopicSubscribeListener) =
            manageSubscriptions(
                    null,
                    topicSet,
                    null,
                    createRequestCallback(topicSubscribeListener, true, "subscribe ${topicSet.joinToString()} topics")
            )

    override fun subscribeTopicsWithAssociation(
            accountToken: String,
            topics: HashSet<String>,
            topicSubscribeListener: TopicSubscribeListener
    ) =
            manageSubscriptions(
                    accountToken,
                    topics,
                    null,
                    createRequestCallback(topicSubscribeListener, true, "subscribe topics with association: ${topics.joinToString()}")
            )

    override fun unsubscribeTopics(topicSet: HashSet<String>, topicSubscribeListener: TopicSubscribeListener) =
            manageSubscriptions(
                    null,
                    null,
                    topicSet,
                    createRequestCallback(topicSubscribeListener, false, "unsubscribe ${topicSet.joinToString()} topics")
            )

    override fun unsubscribeTopicsWithAssociation(
            accountToken: String,
            topics: HashSet<String>,
            topicSubscribeListener: TopicSubscribeListener
    ) =
            manageSubscriptions(
                    accountToken,
                    null,
                    topics,
                    createRequestCallback(topicSubscribeListener, false, "unsubscribe topics with association: ${topics.joinToString()}")
            )

    /**
     * Becomes true once initShadowfax assigns module, and nothing in this class makes it false
     * again.
     */
    override fun isInitialized() = ::module.isInitialized

    companion object {
        private const val TAG = "ShadowfaxApiImpl"
        private const val TOKEN_LISTENER_KEY = "tw_auction_token_push_key"
        private const val MAX_REGISTER_RETRY_COUNT = 3
    }
}
