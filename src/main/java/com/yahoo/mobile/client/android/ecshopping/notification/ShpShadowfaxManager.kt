/*
 * Wraps a push-notification SDK module for this app: it sets the module up, registers it, and
 * manages accounts and topic tags on it. initManual is the setup path. It checks Google Play
 * services, fetches the FCM token on an IO coroutine, and builds an injection module into
 * manualModule. It then registers that module and passes it to the caller's block only if
 * registration succeeds. The other methods work on any module passed in. They build association,
 * subscription-query or tag requests, log each error, and forward results to optional callbacks.
 * The account-based variants need a non-null account.token and give up silently when it is
 * missing.
 */
package com.yahoo.mobile.client.android.ecshopping.notification

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.shadowfax.AssociateRequest
import com.quatador.mobile.shadowfax.Association
import com.quatador.mobile.shadowfax.GetSubscriptionRequest
import com.quatador.mobile.shadowfax.IRequestCallback
import com.quatador.mobile.shadowfax.RegisterRequest
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxNotificationModule
import com.quatador.mobile.shadowfax.SubscribeRequest
import com.quatador.mobile.shadowfax.Subscription
import com.quatador.mobile.shadowfax.UserInformationAlreadySetException
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCM
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationInjectionModule
import com.yahoo.mobile.client.android.ecshopping.util.defaultCoroutineExceptionHandler
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

import java.util.HashMap

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Suppresses the lint check named here, so the android.util.Log calls throughout this object are
 * allowed.
 */
@SuppressLint("LogNotTimber")
object ShpShadowfaxManager : CoroutineScope {

    /**
     * Passed as the first argument to every auth setter below (associate, getSubscriptions,
     * subscribe, unsubscribe), so all account-bound requests share this namespace.
     */
    private const val NAMESPACE = "yahoo"

    private const val TAG = "ShpShadowfaxManager"

    /**
     * Holds the last token fetched by initManual. It stays null until a fetch succeeds and is
     * written from an IO coroutine.
     */
    var fcmToken: String? = null

    /**
     * Written by initManualNotificationModule and read by initManual right after, so each
     * successful token fetch replaces the previous module.
     */
    var manualModule: ShadowfaxFCMNotificationInjectionModule? = null

    /**
     * Suspends until the token task completes, then resumes with the completed Task itself rather
     * than its value. A failed fetch therefore still resumes, and the caller must check
     * isSuccessful before reading result.
     */
    private suspend fun getFirebaseInstanceId(): Task<String>? {
        return suspendCoroutine { continuation ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                continuation.resume(it)
            }
        }
    }

    /**
     * Stores the new module in manualModule instead of returning it, so callers must read the
     * field after this returns. A null token is passed straight through to the SDK.
     */
    private fun initManualNotificationModule(context: Context, token: String?) {
        // 2 selects the development registration environment, 1 the production one
        val environment = when (ECSuperEnvironment.buildType.isDebug()) {
            true -> 2
            false -> 1
        }

        val module = ShadowfaxFCM.getInstance(context).createNotificationInjectionModule(
            token,
            environment
        )
        manualModule = module
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available. Any other status, such as services
     * missing or needing an update, gives false, and no resolution dialog is shown.
     */
    private fun isGooglePlayServicesAvailable(context: Context): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(context)
        if (result != ConnectionResult.SUCCESS) {
            return false
        }
        return true
    }

    /**
     * Links the account to the module using its access token, cookies and the given operation
     * string. The wrapper callback logs errors and then forwards both outcomes to the optional
     * caller callback.
     */
    fun associate(shadowfaxNotificationModule: ShadowfaxNotificationModule, account: IAccount, operation: String, callback: IRequestCallback?) {
        with(shadowfaxNotificationModule) {
            // The try covers both the null-token check and the SDK call. Either caught exception
            // is only printed, so on that path the caller's callback receives neither onSuccess
            // nor onError.
            try {
                associate(
                    AssociateRequest.Builder().setAccessTokenAndACookiesForAuth(
                        NAMESPACE,
                        account.token ?: throw IllegalStateException("account.token is null"),
                        account.cookies,
                        operation
                    ).build(),
                    object : IRequestCallback {
                        override fun onSuccess() {
                            callback?.onSuccess()
                        }

                        override fun onError(requestErrorCode: Int, errorMsg: String) {
                            Log.i(
                                TAG,
                                "associate.onError(): requestErrorCode=$requestErrorCode, errorMsg=$errorMsg"
                            )
                            callback?.onError(requestErrorCode, errorMsg)
                        }
                    }
                )
            } catch (e: UserInformationAlreadySetException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Needs no account or try block. Results reach the caller first and are then logged one entry
     * per line; an empty list forwards and logs nothing.
     */
    fun getAssociations(shadowfaxNotificationModule: ShadowfaxNotificationModule, callback: IRequestCallback.GetAssociationCallback?) {
        shadowfaxNotificationModule.getAssociations(object : IRequestCallback.GetAssociationCallback {
            override fun onSuccess(result: List<Association>) {
                callback?.onSuccess(result)
                result.forEach { association ->
                    Log.i(TAG, association.toString())
                }
            }

            override fun onError(requestErrorCode: Int, errorMsg: String) {
                Log.i(TAG, "getAssociations.onError(): requestErrorCode=$requestErrorCode, errorMsg=$errorMsg")
                callback?.onError(requestErrorCode, errorMsg)
            }
        })
    }

    /**
     * Queries subscriptions tied to the account's access token. As in associate, a null token is
     * caught and printed, and the callback is never invoked.
     */
    fun getSubscriptions(shadowfaxNotificationModule: ShadowfaxNotificationModule, account: IAccount, callback: IRequestCallback.IGetSubscriptionCallback?) {
        with(shadowfaxNotificationModule) {
            try {
                getSubscriptions(
                    GetSubscriptionRequest.Builder().setAssociationWithAccessToken(
                        NAMESPACE,
                        account.token ?: throw IllegalStateException("account.token is null")
                    ).build(),
                    object : IRequestCallback.IGetSubscriptionCallback {
                        override fun onSuccess(result: List<Subscription>) {
                            callback?.onSuccess(result)
                            result.forEach { subscription ->
                                Log.i(TAG, subscription.toString())
                            }
                        }

                        override fun onError(requestErrorCode: Int, errorMsg: String) {
                            Log.i(
                                TAG,
                                "getSubscriptions.onError(): requestErrorCode=$requestErrorCode, errorMsg=$errorMsg"
                            )
                            callback?.onError(requestErrorCode, errorMsg)
                        }
                    }
                )
            } catch (e: UserInformationAlreadySetException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Unlike getSubscriptions, this variant has no try block, so a
     * UserInformationAlreadySetException from the module propagates to the caller. The request
     * uses withoutAssociation() and carries no account credentials.
     */
    @Throws(UserInformationAlreadySetException::class)
    fun getSubscriptionsWithoutAssociation(shadowfaxNotificationModule: ShadowfaxNotificationModule, callback: IRequestCallback.IGetSubscriptionCallback?) {
        with(shadowfaxNotificationModule) {
            getSubscriptions(
                GetSubscriptionRequest.Builder().withoutAssociation().build(),
                object : IRequestCallback.IGetSubscriptionCallback {
                    override fun onSuccess(result: List<Subscription>) {
                        callback?.onSuccess(result)
                        result.forEach { subscription ->
                            Log.i(TAG, subscription.toString())
                        }
                    }

                    override fun onError(requestErrorCode: Int, errorMsg: String) {
                        Log.i(
                            TAG,
                            "getSubscriptionsWithoutAssociation.onError(): requestErrorCode=$requestErrorCode, errorMsg=$errorMsg"
                        )
                        callback?.onError(requestErrorCode, errorMsg)
                    }
                }
            )
        }
    }

    /**
     * Returns at once, with no callback, when Play services are unavailable. Otherwise the work
     * runs on Dispatchers.IO, overriding the scope's Main dispatcher. The block is therefore
     * invoked on an IO thread, and only after the token fetch, module creation and register all
     * succeed. Every failure path just logs or returns, so the caller gets no error signal.
     */
    fun initManual(context: Context, block: (ShadowfaxFCMNotificationInjectionModule) -> Unit) {
        if (!isGooglePlayServicesAvailable(context)) {
            return
        }
        launch(Dispatchers.IO) {
            val task = getFirebaseInstanceId()
            // Comparing with true covers both a null task and a completed but failed task, so
            // task.result is only read after a successful fetch.
            if (task?.isSuccessful != true) {
                Log.i(
                    TAG,
                    "Fetching FCM registration token failed ${task?.exception}"
                )
                return@launch
            }

            fcmToken = task.result
            initManualNotificationModule(context, fcmToken)
            // Reads the field just written by initManualNotificationModule. Capturing it in a
            // local keeps register and block using the same module even if manualModule is
            // replaced concurrently.
            val module = manualModule ?: return@launch
            val isSuccessful = register(module)
            if (isSuccessful) {
                block(module)
            }
        }
    }

    /**
     * Logs the notification permission status with an empty extra map, then sends a register
     * request with app notifications enabled. It suspends until the SDK calls back, mapping
     * onSuccess to true and onError to false after logging. If neither callback fires, the caller
     * stays suspended.
     */
    suspend fun register(shadowfaxNotificationModule: ShadowfaxNotificationModule): Boolean {
        return suspendCoroutine<Boolean> { continuation ->
            ShadowfaxAnalytics.logNotificationPermissionStatus(ECSuperEnvironment.context, HashMap())
            shadowfaxNotificationModule.register(
                RegisterRequest.Builder().enableAppNotification(true)
                    .build(),
                object : IRequestCallback {
                    override fun onSuccess() {
                        continuation.resume(true)
                    }

                    override fun onError(requestErrorCode: Int, errorMsg: String) {
                        Log.i(
                            TAG,
                            "register.onError(): requestErrorCode=$requestErrorCode, errorMsg=$errorMsg"
                        )
                        continuation.resume(false)
                    }
                }
            )
        }
    }

    /**
     * Each tag is added with itself as both arguments of addSubscribeTag: tags "a", "b" give
     * addSubscribeTag("a","a") and addSubscribeTag("b","b"). With no tags, an empty request is
     * still sent. A null token is caught before anything is sent.
     */
    fun subscribe(shadowfaxNotificationModule: ShadowfaxNotificationModule, account: IAccount, callback: IRequestCallback?, vararg tags: String) {
        with(shadowfaxNotificationModule) {
            try {
                val builder = SubscribeRequest.Builder().setAccessTokenForAuth(
                    NAMESPACE,
                    account.token ?: throw IllegalStateException("account.token is null")
                )
                tags.forEach {
                    builder.addSubscribeTag(it, it)
                }
                manageSubscriptions(
                    builder.build(),
                    object : IRequestCallback {
                        override fun onSuccess() {
                            callback?.onSuccess()
                        }

                        override fun onError(requestErrorCode: Int, errorMsg: String) {
                            Log.i(
                                TAG,
                                "subscribe.onError(): requestErrorCode=$requestErrorCode, errorMsg=$errorMsg"
                            )
                            callback?.onError(requestErrorCode, errorMsg)
                        }
                    }
                )
            } catch (e: UserInformationAlreadySetException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same tag handling as subscribe, but the builder gets no auth. There is also no try block, so
     * any exception from manageSubscriptions reaches the caller.
     */
    fun subscribeWithoutAssociation(shadowfaxNotificationModule: ShadowfaxNotificationModule, callback: IRequestCallback?, vararg tags: String) {
        with(shadowfaxNotificationModule) {
            val builder = SubscribeRequest.Builder()
            tags.forEach {
                builder.addSubscribeTag(it, it)
            }
            manageSubscriptions(
                builder.build(),
                object : IRequestCallback {
                    override fun onSuccess() {
                        callback?.onSuccess()
                    }

                    override fun onError(requestErrorCode: Int, errorMsg: String) {
                        Log.i(
                            TAG,
                            "subscribeWithoutAssociation.onError(): requestErrorCode=$requestErrorCode, errorMsg=$errorMsg"
                        )
                        callback?.onError(requestErrorCode, errorMsg)
                    }
                }
            )
        }
    }

    /**
     * Uses the same manageSubscriptions call as subscribe, but adds each tag through
     * addUnsubscribeTag with the single tag value. A null token is caught and printed, and the
     * callback is skipped.
     */
    fun unsubscribe(shadowfaxNotificationModule: ShadowfaxNotificationModule, account: IAccount, callback: IRequestCallback?, vararg tags: String) {
        with(shadowfaxNotificationModule) {
            try {
                val builder = SubscribeRequest.Builder().setAccessTokenForAuth(
                    NAMESPACE,
                    account.token ?: throw IllegalStateException("account.token is null")
                )
                tags.forEach {
                    builder.addUnsubscribeTag(it)
                }
                manageSubscriptions(
                    builder.build(),
                    object : IRequestCallback {
                        override fun onSuccess() {
                            callback?.onSuccess()
                        }

                        override fun onError(requestErrorCode: Int, errorMsg: String) {
                            Log.i(
                                TAG,
                                "unsubscribe.onError(): requestErrorCode=$requestErrorCode, errorMsg=$errorMsg"
                            )
                            callback?.onError(requestErrorCode, errorMsg)
                        }
                    }
                )
            } catch (e: UserInformationAlreadySetException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Unauthenticated counterpart of unsubscribe with no try block; passing no tags still sends a
     * request through manageSubscriptions.
     */
    fun unsubscribeWithoutAssociation(shadowfaxNotificationModule: ShadowfaxNotificationModule, callback: IRequestCallback?, vararg tags: String) {
        with(shadowfaxNotificationModule) {
            val builder = SubscribeRequest.Builder()
            tags.forEach {
                builder.addUnsubscribeTag(it)
            }
            manageSubscriptions(
                builder.build(),
                object : IRequestCallback {
                    override fun onSuccess() {
                        callback?.onSuccess()
                    }

                    override fun onError(requestErrorCode: Int, errorMsg: String) {
                        Log.i(
                            TAG,
                            "unsubscribeWithoutAssociation.onError(): requestErrorCode=$requestErrorCode, errorMsg=$errorMsg"
                        )
                        callback?.onError(requestErrorCode, errorMsg)
                    }
                }
            )
        }
    }

    /**
     * Because this getter builds a new SupervisorJob on every read, each launch from initManual
     * gets its own unrelated parent job. Cancelling one therefore never cancels the others.
     * Uncaught exceptions in them go to defaultCoroutineExceptionHandler.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob() + defaultCoroutineExceptionHandler()
}
