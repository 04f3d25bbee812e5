/*
 * Wraps the notification library so the app can get an FCM token, register the device, and add,
 * remove or list tag subscriptions and account associations. initManual is the entry point: it
 * checks Google Play services, fetches the token on an IO coroutine, stores the built injection
 * module in manualModule, registers it and only then passes it to the caller's block. The
 * account-bound calls put the account's token under the fixed NAMESPACE on a request builder,
 * while the "WithoutAssociation" variants send requests with no auth set. Results go to an
 * optional caller callback, and fcmToken and manualModule are shared mutable state written only by
 * initManual.
 */
package com.yahoo.mobile.client.android.ecshopping.notification

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.shadowfax.Association
import com.quatador.mobile.shadowfax.AssociateRequest
import com.quatador.mobile.shadowfax.GetSubscriptionRequest
import com.quatador.mobile.shadowfax.IRequestCallback
import com.quatador.mobile.shadowfax.RegisterRequest
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxNotificationModule
import com.quatador.mobile.shadowfax.Subscription
import com.quatador.mobile.shadowfax.SubscribeRequest
import com.quatador.mobile.shadowfax.UserInformationAlreadySetException
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCM
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationInjectionModule
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.util.defaultCoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * A module for integrating notifications via Shadowfax.
 */
object ShadowfaxManager : CoroutineScope {

    /**
     * The getter runs on every read, so each launch gets a fresh SupervisorJob. Coroutines started
     * here therefore share no parent job, and a failure in one cannot cancel another. Uncaught
     * errors go to the app's default handler.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob() + defaultCoroutineExceptionHandler()

    const val TAG = "shadowfax"

    private const val NAMESPACE = "yahoo"

    /**
     * Written only by initManual after a successful token fetch. It stays null, or keeps its last
     * value, when Play services are missing or the fetch fails.
     */
    var fcmToken: String? = null

    /**
     * Fetches the FCM token task from FirebaseMessaging.
     */
    private suspend fun getFirebaseInstanceId() = suspendCoroutine<Task<String>?> { cont ->
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            // The completion listener fires for failed tasks as well as successful ones, so the
            // caller must check isSuccessful before reading the result.
            cont.resume(it) // resume with the completed token task.
        }
    }

    // Manual notification injection module
    var manualModule: ShadowfaxFCMNotificationInjectionModule? = null

    /**
     * Callable from Java as a static method. It returns at once, and the token fetch, module
     * creation and registration run later on an IO coroutine. block is invoked on that coroutine
     * only after registration succeeds, never when Play services are unavailable or the token
     * fetch fails.
     */
    @JvmStatic
    fun initManual(context: Context, block: (ShadowfaxFCMNotificationInjectionModule) -> Unit) {
        // When Play services report anything other than SUCCESS, nothing is launched, and fcmToken
        // and manualModule keep their earlier values.
        if (!isGooglePlayServicesAvailable(context)) {
            return
        }
        launch(Dispatchers.IO) { // performing in background thread
            // Suspends without blocking until the token task completes. A null task is handled the
            // same way as a failed one.
            val result = getFirebaseInstanceId()
            // A failed fetch ends the coroutine quietly: no state changes and block is never
            // called.
            if (result == null || !result.isSuccessful) {
                result?.exception
                return@launch
            }
            // The result is read only after the success check, because reading the result of a
            // failed task throws.
            fcmToken = result.result

            // Must run before manualModule is read below, since this call is what assigns it.
            initManualNotificationModule(context, fcmToken)

            // The shared var is read once into a local so the module that gets registered is the
            // same one handed to block.
            val module = manualModule ?: return@launch
            // register suspends until the library reports success or error, so block always
            // receives a module whose registration already succeeded.
            if (register(module = module)) {
                block(module)
            }
        }
    }

    /**
     * The provider value passed to the factory depends on the build type: 2 in debug builds, 1
     * otherwise. Every call replaces any earlier manualModule.
     */
    private fun initManualNotificationModule(context: Context, token: String?) {
        val provider = when (ECShoppingApplication.isDebug) {
            true -> 2
            false -> 1
        }
        manualModule = ShadowfaxFCM.getInstance(context).createNotificationInjectionModule(token, provider)
    }

    private fun isGooglePlayServicesAvailable(context: Context): Boolean {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    /**
     * Associates a logged in user with devices on which app is installed.
     *
     * @param shadowfaxNotificationModule is ShadowfaxNotificationModule instance that needs to be provided using
     * ShadowfaxNotificationModuleFactory.getShadowfaxNotificationModule
     * @param account of the user
     * @param operation the auth scope used with the account's tokens
     * @param callback to handle the errors happening in Association
     */

    fun associate(shadowfaxNotificationModule: ShadowfaxNotificationModule, account: IAccount, operation: String, callback: IRequestCallback?) {
        try {
            // The request carries the account's token and cookies under NAMESPACE, plus the given
            // auth operation. If the token is null, error() throws IllegalStateException, which
            // the catch below absorbs, so the caller's callback is never called in that case.
            shadowfaxNotificationModule.associate(
                AssociateRequest.Builder().setAccessTokenAndACookiesForAuth(
                    NAMESPACE,
                    account.token ?: error("account.token is null"),
                    account.cookies,
                    operation
                ).build(),
                object : IRequestCallback {
                    // The wrapper only relays results; with a null caller callback, success and
                    // error are both dropped.
                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback?.onError(errorCode, errorMessage)
                    }

                    override fun onSuccess() {
                        callback?.onSuccess()
                    }
                }
            )
        } catch (errorMessage: UserInformationAlreadySetException) {
            // These exceptions are only printed. The method returns normally and the caller gets
            // no callback.
            errorMessage.printStackTrace()
        } catch (errorMessage: IllegalStateException) {
            errorMessage.printStackTrace()
        }
    }

    /**
     * Unsubscribes tags from a logged in user/withoutAssociation
     *
     * @param shadowfaxNotificationModule is ShadowfaxNotificationModule instance that needs to be provided using
     * ShadowfaxNotificationModuleFactory.getShadowfaxNotificationModule
     * @param account of the subscriber
     * @param tags that need to be unsubscribed if the current user is logged in
     */
    fun unsubscribe(shadowfaxNotificationModule: ShadowfaxNotificationModule, account: IAccount, callback: IRequestCallback?, vararg tags: String) {
        try {
            // Same auth pattern as associate. A null token throws IllegalStateException before any
            // request is sent, and the catch below handles it.
            val subscribeBuilder = SubscribeRequest.Builder()
                .setAccessTokenForAuth(
                    NAMESPACE,
                    account.token?: error("account.token is null")
                )
            // All tags go into one request, so they are removed in a single manageSubscriptions
            // call. With no tags, a request with nothing to remove is still sent.
            tags.forEach {
                subscribeBuilder.addUnsubscribeTag(it)
            }
            shadowfaxNotificationModule.manageSubscriptions(subscribeBuilder.build(), object : IRequestCallback {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback?.onError(errorCode, errorMessage)
                }
                override fun onSuccess() {
                    callback?.onSuccess()
                }
            })
        } catch (errorMessage: UserInformationAlreadySetException) {
            errorMessage.printStackTrace()
        } catch (errorMessage: IllegalStateException) {
            errorMessage.printStackTrace()
        }
    }

    /**
     * Works like unsubscribe, but no auth is set on the builder and there is no try/catch, so any
     * exception from the library reaches the caller.
     */
    fun unsubscribeWithoutAssociation(shadowfaxNotificationModule: ShadowfaxNotificationModule, callback: IRequestCallback?, vararg tags: String) {
        val subscribeBuilder = SubscribeRequest.Builder()
        tags.forEach {
            subscribeBuilder.addUnsubscribeTag(it)
        }
        shadowfaxNotificationModule.manageSubscriptions(subscribeBuilder.build(),object : IRequestCallback {
            override fun onError(errorCode: Int, errorMessage: String) {
                callback?.onError(errorCode, errorMessage)
            }
            override fun onSuccess() {
                callback?.onSuccess()
            }
        })
    }

    /**
     * No request object is built; the module looks up the device's associations itself, and the
     * list is handed unchanged to the optional callback.
     */
    fun getAssociations(shadowfaxNotificationModule: ShadowfaxNotificationModule, callback: IRequestCallback.GetAssociationCallback?) {
        shadowfaxNotificationModule.getAssociations(
            object : IRequestCallback.GetAssociationCallback {
                override fun onSuccess(associations: MutableList<out Association>) {
                    callback?.onSuccess(associations)
                    associations.forEach { it.toString() }
                }
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback?.onError(errorCode, errorMessage)
                }
            })
    }

    /**
     * Declared for Java callers. Unlike getSubscriptions, this method catches nothing, so the
     * exception propagates.
     */
    @Throws(UserInformationAlreadySetException::class)
    fun getSubscriptionsWithoutAssociation(shadowfaxNotificationModule: ShadowfaxNotificationModule, callback: IRequestCallback.IGetSubscriptionCallback?) {
        shadowfaxNotificationModule.getSubscriptions(
            GetSubscriptionRequest.Builder().withoutAssociation().build(),
            object : IRequestCallback.IGetSubscriptionCallback {
                override fun onSuccess(subscriptions: MutableList<Subscription>) {
                    callback?.onSuccess(subscriptions)
                    subscriptions.forEach { it.toString() }
                }
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback?.onError(errorCode, errorMessage)
                }
            })
    }

    fun getSubscriptions(shadowfaxNotificationModule: ShadowfaxNotificationModule, account: IAccount, callback : IRequestCallback.IGetSubscriptionCallback?) {
        try {
            // Only subscriptions tied to the account's token are requested. A null token becomes
            // an IllegalStateException that is caught below, so the callback never fires.
            shadowfaxNotificationModule.getSubscriptions(
                GetSubscriptionRequest.Builder()
                    .setAssociationWithAccessToken(NAMESPACE, account.token ?: error("account.token is null"))
                    .build(),
                object : IRequestCallback.IGetSubscriptionCallback {
                    override fun onSuccess(subscriptions: MutableList<Subscription>) {
                        callback?.onSuccess(subscriptions)
                        subscriptions.forEach { it.toString() }
                    }
                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback?.onError(errorCode, errorMessage)
                    }
                }
            )
        } catch (errorMessage: UserInformationAlreadySetException) {
            // Logged only, as in associate; the caller sees neither success nor error.
            errorMessage.printStackTrace()
        } catch (errorMessage: IllegalStateException) {
            errorMessage.printStackTrace()
        }
    }

    /**
     * Registers the device
     *
     * @param module is ShadowfaxNotificationModule instance that needs to be provided using
     * ShadowfaxNotificationModuleFactory.getShadowfaxNotificationModule
     * @return whether the registration succeeded
     */
    suspend fun register(module: ShadowfaxNotificationModule): Boolean = suspendCoroutine { cont ->
        ShadowfaxAnalytics.logNotificationPermissionStatus(ECShoppingApplication.context, hashMapOf())
        // The permission status is logged with an empty map before each registration attempt. The
        // continuation resumes once, with true from onSuccess or false from onError, so callers
        // never see the error details.
        module.let { nf ->
            nf.register(
                RegisterRequest.Builder().enableAppNotification(true).build(),
                object : IRequestCallback {
                    override fun onError(errorCode: Int, errorMessage: String) {
                        // The error code and message are dropped here; initManual only learns that
                        // registration failed and skips its block.
                        cont.resume(false)
                    }
                    override fun onSuccess() {
                        cont.resume(true)
                    }
                }
            )
        }
    }

    /**
     * Subscribes tags for a logged in user/withoutAssociation
     *
     * @param shadowfaxNotificationModule is ShadowfaxNotificationModule instance that needs to be provided using
     * ShadowfaxNotificationModuleFactory.getShadowfaxNotificationModule
     * @param account of the subscriber
     * @param tags that need to be subscribed if the current user is logged in
     */
    fun subscribe(shadowfaxNotificationModule: ShadowfaxNotificationModule,
                          account: IAccount,
                          callback: IRequestCallback?,
                          vararg tags: String) {
        try {
            // A null token throws IllegalStateException here, before any tag is added, and the
            // catch below handles it.
            val subscribeBuilder = SubscribeRequest.Builder()
                .setAccessTokenForAuth(NAMESPACE, account.token?: error("account.token is null"))
            tags.forEach {
                // Each tag is passed as both arguments, for example tag "sale" is added as
                // ("sale", "sale"). Duplicated tags are added as given.
                subscribeBuilder.addSubscribeTag(it, it)
            }
            shadowfaxNotificationModule.manageSubscriptions(
                subscribeBuilder.build(),
                object : IRequestCallback {
                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback?.onError(errorCode, errorMessage)
                    }
                    override fun onSuccess() {
                        callback?.onSuccess()
                    }
                })
        } catch (errorMessage: UserInformationAlreadySetException) {
            // Printed only; no callback is made on this path.
            errorMessage.printStackTrace()
        } catch (errorMessage: IllegalStateException) {
            errorMessage.printStackTrace()
        }
    }

    /**
     * Mirrors unsubscribeWithoutAssociation: no auth is set and no exceptions are caught. Tags are
     * added the same way as in subscribe.
     */
    fun subscribeWithoutAssociation(shadowfaxNotificationModule: ShadowfaxNotificationModule, callback: IRequestCallback?, vararg tags: String) {
        val subscribeBuilder = SubscribeRequest.Builder()
        tags.forEach {
            subscribeBuilder.addSubscribeTag(it, it)
        }

        shadowfaxNotificationModule.manageSubscriptions(
            subscribeBuilder.build(),
            object : IRequestCallback {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback?.onError(errorCode, errorMessage)
                }
                override fun onSuccess() {
                    callback?.onSuccess()
                }
            })
    }
}
