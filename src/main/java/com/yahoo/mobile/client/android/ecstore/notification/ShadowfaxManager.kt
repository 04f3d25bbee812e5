/*
 * Wraps a push-notification SDK for this app. initManual checks for Google Play services, fetches
 * the Firebase instance ID on an IO coroutine, stores its token, builds the injection module into
 * manualModule, and registers it before handing it to the caller's block. The other methods each
 * take an already created module and build one request. Each request is either authenticated with
 * the account's token under NAMESPACE or sent without association, and the SDK's callback result
 * is forwarded to an optional caller callback. register is the only suspending request. fcmToken
 * and manualModule are shared mutable state on this singleton and are written from the background
 * coroutine.
 */
package com.yahoo.mobile.client.android.ecstore.notification

import android.content.Context
import android.net.Uri

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.shadowfax.Association
import com.quatador.mobile.shadowfax.AssociateRequest
import com.quatador.mobile.shadowfax.GetSubscriptionRequest
import com.quatador.mobile.shadowfax.IRequestCallback
import com.quatador.mobile.shadowfax.NotificationModuleSettings
import com.quatador.mobile.shadowfax.RegisterRequest
import com.quatador.mobile.shadowfax.ShadowfaxNotificationModule
import com.quatador.mobile.shadowfax.SubscribeRequest
import com.quatador.mobile.shadowfax.Subscription
import com.quatador.mobile.shadowfax.UserInformationAlreadySetException
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCM
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationInjectionModule
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ShadowfaxManager {
    const val TAG = "shadowfax"
    private const val MODULE_ENDPOINT_DEV_INT = "https://dev-int-api.push.example"
    private const val MODULE_ENDPOINT_DEV = "https://dev-api.push.example"
    private const val MODULE_ENDPOINT_PROD = "https://api.push.example"
    /**
     * Namespace paired with the account access token in associate, getSubscriptions, subscribe and
     * unsubscribe.
     */
    private const val NAMESPACE = "yahoo"
    /**
     * Assigned by initManualNotificationModule, so it stays null until initManual's coroutine
     * reaches that step.
     */
    var manualModule: ShadowfaxFCMNotificationInjectionModule? = null

    var fcmToken: String? = null
        get() {
            // When no token has been stored, each read falls back to the Firebase instance's
            // current token. A read before initManual finishes can therefore still return a value,
            // or null.
            return field ?: FirebaseInstanceId.getInstance().token
        }

    /**
     * Initializes the notification module, registers it and passes it to [block] when
     * registration succeeds.
     */
    @JvmStatic
    fun initManual(context: Context, block: (module: ShadowfaxFCMNotificationInjectionModule) -> Unit) {
        // Without Play services there is no FCM delivery. Nothing is launched and block is never
        // called.
        if (!isGooglePlayServicesAvailable(context)) { return }
        // Runs in GlobalScope on the IO dispatcher, so the work is not tied to the caller's
        // lifecycle and block runs on a background thread.
        GlobalScope.launch(Dispatchers.IO) {
            val firebaseTokenTask = getFirebaseInstanceId()
            // != true stops on both a failed task and a null task, because the safe call yields
            // null for the latter.
            if (firebaseTokenTask?.isSuccessful != true) { firebaseTokenTask?.exception; return@launch }
            val instanceIdResult = firebaseTokenTask.result
            // Stores the token even when it is null. In that case the fcmToken getter falls back
            // to Firebase on the next read.
            fcmToken = instanceIdResult?.token
            initManualNotificationModule(context, fcmToken)
            // The module is read back from the field that the previous call set. If it is null,
            // the coroutine ends without registering.
            val module = manualModule ?: return@launch
            // register suspends until the SDK reports back. block runs only on success, and a
            // failed registration produces no signal to the caller.
            if (register(module)) { block(module) }
        }
    }

    /**
     * Creates the manual @ShadowfaxFCMNotificationInjectionModule against the debug or production
     * endpoint.
     */
    private fun initManualNotificationModule(context: Context, fcmToken: String?) {
        // Debug builds use the dev-int endpoint and every other build uses production.
        val endpoint = if(ECStoreApplication.isDebug) MODULE_ENDPOINT_DEV_INT else MODULE_ENDPOINT_PROD
        //Obtain a ShadowfaxFCMNotificationInjectionModule instance from ShadowfaxFCM
        val module = ShadowfaxFCM.getInstance(context)
            .createNotificationInjectionModule(
                fcmToken, NotificationModuleSettings(Uri.parse(endpoint)))
        // Replaces any earlier module, so calling initManual again swaps the shared instance.
        manualModule = module
    }

    private fun isGooglePlayServicesAvailable(context: Context): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(context)
        // Any result other than SUCCESS counts as unavailable, including results the user could
        // resolve by updating Play services.
        return result == ConnectionResult.SUCCESS
    }

    /**
     * associate request links up the device's push token with the user of the given account
     */
    fun associate(
        shadowfaxNotificationModule: ShadowfaxNotificationModule,
        account: IAccount,
        operation: String,
        callback: IRequestCallback?
    ) {
        try {
            // A null account token makes error() throw IllegalStateException. The catch below
            // swallows it, so the caller's callback is never invoked.
            val builder = AssociateRequest.Builder()
                .setAccessTokenForAuth(NAMESPACE, account.token ?: error("account.token is null"), operation)
            // The wrapper forwards both outcomes unchanged. With a null callback the result is
            // discarded.
            shadowfaxNotificationModule.associate(builder.build(), object : IRequestCallback {
                override fun onError(requestErrorCode: Int, errorMsg: String?) {
                    callback?.onError(requestErrorCode, errorMsg)
                }

                override fun onSuccess() {
                    callback?.onSuccess()
                }
            })
        } catch (e: UserInformationAlreadySetException) {
            // Thrown inside the try, this exception is only printed. The caller gets no callback
            // and no exception.
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }


    //Obtain List of association that this user has
    fun getAssociations(shadowfaxNotificationModule: ShadowfaxNotificationModule, callback: IRequestCallback.GetAssociationCallback?) {
        // Takes no account or request object. Results and errors pass straight through to callback
        // and are dropped when it is null.
        shadowfaxNotificationModule.getAssociations(object : IRequestCallback.GetAssociationCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String?) {
                callback?.onError(requestErrorCode, errorMsg)
            }

            override fun onSuccess(result: List<Association>) {
                callback?.onSuccess(result)
            }
        })
    }

    /**
     * Turns the Firebase completion listener into a suspend call. It resumes with the task whether
     * the task succeeded or failed, so callers must check isSuccessful before reading result.
     */
    private suspend fun getFirebaseInstanceId() = suspendCoroutine<Task<InstanceIdResult>?> { cont ->
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task -> cont.resume(task) }
    }

    /**
     * Obtain a list of all subscriptions for an associated user.
     */

    fun getSubscriptions(
        shadowfaxNotificationModule: ShadowfaxNotificationModule,
        account: IAccount,
        callback: IRequestCallback.IGetSubscriptionCallback?
    ) {
        try {
            // As in associate, a null token ends in the IllegalStateException catch, and no
            // callback fires.
            val builder = GetSubscriptionRequest.Builder()
                .setAssociationWithAccessToken(NAMESPACE, account.token ?: error("account.token is null"))
            shadowfaxNotificationModule.getSubscriptions(builder.build(), object : IRequestCallback.IGetSubscriptionCallback {
                override fun onError(requestErrorCode: Int, errorMsg: String?) {
                    callback?.onError(requestErrorCode, errorMsg)
                }

                override fun onSuccess(result: List<Subscription>) {
                    callback?.onSuccess(result)
                }
            })
        } catch (e: UserInformationAlreadySetException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Obtain a list of all subscriptions that do not have an associated user
     */
    @Throws(UserInformationAlreadySetException::class)
    fun getSubscriptionsWithoutAssociation(shadowfaxNotificationModule: ShadowfaxNotificationModule, callback: IRequestCallback.IGetSubscriptionCallback?) {
        // This method has no try block, so UserInformationAlreadySetException, declared with
        // @Throws, propagates to the caller instead of being printed.
        val builder = GetSubscriptionRequest.Builder().withoutAssociation()
        shadowfaxNotificationModule.getSubscriptions(builder.build(), object : IRequestCallback.IGetSubscriptionCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String?) {
                callback?.onError(requestErrorCode, errorMsg)
            }

            override fun onSuccess(result: List<Subscription>) {
                callback?.onSuccess(result)
            }
        })
    }

    //
    // Registers the device with app notifications enabled and resumes with whether it succeeded.
    //
    suspend fun register(shadowfaxNotificationModule: ShadowfaxNotificationModule) = suspendCoroutine<Boolean> { cont ->
            val builder = RegisterRequest.Builder()
                .enableAppNotification(true)

            // Each branch resumes the continuation. If the SDK calls neither branch, the caller
            // stays suspended. A second resume would throw.
            shadowfaxNotificationModule.register(builder.build(), object : IRequestCallback {
                override fun onError(requestErrorCode: Int, errorMsg: String?) {
                    cont.resume(false)
                }

                override fun onSuccess() {
                    cont.resume(true)
                }
            })
        }

    //Add subscribe with the supplied tag
    //
    fun subscribe(shadowfaxNotificationModule: ShadowfaxNotificationModule,
        account: IAccount,
        callback: IRequestCallback?,
        tags: List<String>
    ) {
        try {
            // A null token throws here, before any tag is added or any request is sent.
            val builder = SubscribeRequest.Builder().setAccessTokenForAuth(NAMESPACE, account.token ?: error("account.token is null"))
            // Each tag is passed as both arguments of addSubscribeTag. An empty list still builds
            // a request and sends it.
            tags.forEach { builder.addSubscribeTag(it, it) }
            shadowfaxNotificationModule.manageSubscriptions(builder.build(), object : IRequestCallback {
                override fun onError(requestErrorCode: Int, errorMsg: String?) {
                    callback?.onError(requestErrorCode, errorMsg)
                }

                override fun onSuccess() {
                    callback?.onSuccess()
                }
            })
        } catch (e: UserInformationAlreadySetException) {
            // Swallowed in the same way as in associate, leaving the callback uncalled.
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Subscribe without an associated user with the supplied tag
     */
    fun subscribeWithoutAssociation(shadowfaxNotificationModule: ShadowfaxNotificationModule, callback: IRequestCallback?, tags: List<String>) {
        // No access token is set here, which is the only difference from subscribe.
        val builder = SubscribeRequest.Builder()
        tags.forEach { builder.addSubscribeTag(it, it) }
        shadowfaxNotificationModule.manageSubscriptions(builder.build(), object : IRequestCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String?) {
                callback?.onError(requestErrorCode, errorMsg)
            }

            override fun onSuccess() {
                callback?.onSuccess()
            }
        })
    }

    //Add unsubscribe with the supplied tag
    //
    fun unsubscribe(shadowfaxNotificationModule: ShadowfaxNotificationModule, account: IAccount, callback: IRequestCallback?, tags: List<String>) {
        try {
            val builder = SubscribeRequest.Builder().setAccessTokenForAuth(NAMESPACE, account.token ?: error("account.token is null"))
            // Uses the same SubscribeRequest and manageSubscriptions call as subscribe. Only the
            // per-tag method differs, and it takes the tag once.
            tags.forEach { builder.addUnsubscribeTag(it) }
            shadowfaxNotificationModule.manageSubscriptions(builder.build(), object : IRequestCallback {
                override fun onError(requestErrorCode: Int, errorMsg: String?) {
                    callback?.onError(requestErrorCode, errorMsg)
                }

                override fun onSuccess() {
                    callback?.onSuccess()
                }
            })
        } catch (e: UserInformationAlreadySetException) {
            // Printed and swallowed, as in subscribe.
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Unsubscribe without an associated user with the supplied tag
     */
    fun unsubscribeWithoutAssociation(shadowfaxNotificationModule: ShadowfaxNotificationModule, callback: IRequestCallback?, tags: List<String>) {
        // Mirrors subscribeWithoutAssociation, except that each tag is added for removal.
        val builder = SubscribeRequest.Builder()
        tags.forEach { builder.addUnsubscribeTag(it) }
        shadowfaxNotificationModule.manageSubscriptions(builder.build(), object : IRequestCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String?) {
                callback?.onError(requestErrorCode, errorMsg)
            }

            override fun onSuccess() {
                callback?.onSuccess()
            }
        })
    }
}
