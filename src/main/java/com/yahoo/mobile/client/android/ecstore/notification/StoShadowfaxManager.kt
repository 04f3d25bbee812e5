/*
 * Wraps a Shadowfax notification module behind a singleton, with one method per request type.
 * Setup runs through initManual: it checks Google Play services, fetches the FCM token on an IO
 * coroutine, stores a new injection module in the shared manualModule field, registers it, and
 * only then passes it to the caller's block. Every other method takes a module explicitly, builds
 * a request with the matching builder, and forwards the module's callback result unchanged to an
 * optional caller callback. The account-based variants catch UserInformationAlreadySetException
 * and IllegalStateException and print them, while the variants without association let exceptions
 * propagate.
 */
package com.yahoo.mobile.client.android.ecstore.notification

import android.content.Context
import com.google.android.gms.common.ConnectionResult.SUCCESS
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.shadowfax.AssociateRequest
import com.quatador.mobile.shadowfax.Association
import com.quatador.mobile.shadowfax.GetSubscriptionRequest
import com.quatador.mobile.shadowfax.IRequestCallback
import com.quatador.mobile.shadowfax.IRequestCallback.GetAssociationCallback
import com.quatador.mobile.shadowfax.IRequestCallback.IGetSubscriptionCallback
import com.quatador.mobile.shadowfax.RegisterRequest
import com.quatador.mobile.shadowfax.ShadowfaxNotificationModule
import com.quatador.mobile.shadowfax.Subscription
import com.quatador.mobile.shadowfax.SubscribeRequest
import com.quatador.mobile.shadowfax.UserInformationAlreadySetException
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCM
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationInjectionModule
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@Suppress("UNUSED")
object StoShadowfaxManager {

    const val TAG = "shadowfax"

    /**
     * Passed as the namespace argument to every token-based auth setter below.
     */
    private const val NAMESPACE = "yahoo"

    /**
     * Set by initManual only after a successful token fetch; stays null until then and keeps its
     * last value if a later fetch fails.
     */
    var fcmToken: String? = null
    /**
     * Replaced by each initManual call that gets a token, so it holds the module from the most
     * recent successful setup.
     */
    var manualModule: ShadowfaxFCMNotificationInjectionModule? = null

    /**
     * Nothing here cancels this scope, so coroutines launched in it live as long as the process.
     */
    @OptIn(DelicateCoroutinesApi::class)
    private val mainScope = MainScope()

    /**
     * Turns the Firebase token Task into a suspend call by resuming with the Task itself, whether
     * it failed or not, so the caller must check isSuccessful before reading result.
     */
    private suspend fun getFirebaseInstanceId(): Task<String> =
        suspendCoroutine { continuation ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                continuation.resume(task)
            }
        }

    @DelicateCoroutinesApi
    @JvmStatic
    fun initManual(context: Context, block: (ShadowfaxFCMNotificationInjectionModule) -> Unit) {
        // Without Play services no FCM token can be fetched, so setup stops silently and block is
        // never called.
        if (!isGooglePlayServicesAvailable(context)) {
            return
        }
        // Dispatchers.IO overrides MainScope's main dispatcher, so the token fetch, registration
        // and block all resume on an IO thread, not the UI thread.
        mainScope.launch(Dispatchers.IO) {
            getFirebaseInstanceId().apply {
                when {
                    isSuccessful -> {
                        fcmToken = result
                        // Builds the module from the token just stored and writes it into
                        // manualModule, which is read back on the next line.
                        initManualNotificationModule(context, fcmToken)
                        manualModule?.also { module ->
                            if (register(module)) {
                                block(module)
                            }
                        }
                    }
                    else -> { exception }
                }
            }
        }
    }

    private fun initManualNotificationModule(context: Context, deviceToken: String?) {
        // A new module is created on every call; the build type alone picks the Shadowfax project.
        val appId = when (ECSuperEnvironment.buildType.isDebug()) {
            true -> 2 // appId of the debug project in shadowfax
            false -> 1 // appId of the production project in shadowfax
        }

        manualModule = ShadowfaxFCM.getInstance(context).createNotificationInjectionModule(
            deviceToken,
            appId
        )
    }

    /**
     * Any result other than SUCCESS, such as a missing, outdated or disabled Play services, counts
     * as unavailable.
     */
    private fun isGooglePlayServicesAvailable(context: Context) =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == SUCCESS

    /**
     * Links the account to the module using its token, cookies and the given operation string,
     * relaying the result to callback.
     */
    fun associate(
        shadowfaxNotificationModule: ShadowfaxNotificationModule,
        account: IAccount,
        operation: String,
        callback: IRequestCallback?
    ) {
        // A null account.token makes error() throw IllegalStateException, which the catch below
        // prints, so callback is never called in that case.
        try {
            shadowfaxNotificationModule.associate(
                AssociateRequest.Builder()
                    .setAccessTokenAndACookiesForAuth(
                        NAMESPACE,
                        account.token ?: error("account.token is null"),
                        account.cookies,
                        operation
                    )
                    .build(),
                object : IRequestCallback {
                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback?.onError(errorCode, errorMessage)
                    }

                    override fun onSuccess() {
                        callback?.onSuccess()
                    }
                }
            )
        } catch (e: UserInformationAlreadySetException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike associate, this request authenticates with the token alone, without cookies.
     */
    fun getSubscriptions(
        shadowfaxNotificationModule: ShadowfaxNotificationModule,
        account: IAccount,
        callback: IGetSubscriptionCallback?
    ) {
        try {
            shadowfaxNotificationModule.getSubscriptions(
                GetSubscriptionRequest.Builder()
                    .setAssociationWithAccessToken(
                        NAMESPACE,
                        account.token ?: error("account.token is null")
                    )
                    .build(),
                object : IGetSubscriptionCallback {
                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback?.onError(errorCode, errorMessage)
                    }

                    override fun onSuccess(result: MutableList<Subscription>) {
                        callback?.onSuccess(result)
                    }
                }
            )
        } catch (e: UserInformationAlreadySetException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * There is no try/catch here, so UserInformationAlreadySetException and any other exception
     * reach the caller, as the Throws annotation declares for Java callers.
     */
    @Throws(UserInformationAlreadySetException::class)
    fun getSubscriptionsWithoutAssociation(
        shadowfaxNotificationModule: ShadowfaxNotificationModule,
        callback: IGetSubscriptionCallback?
    ) {
        shadowfaxNotificationModule.getSubscriptions(
            GetSubscriptionRequest.Builder()
                .withoutAssociation()
                .build(),
            object : IGetSubscriptionCallback {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback?.onError(errorCode, errorMessage)
                }

                override fun onSuccess(result: MutableList<Subscription>) {
                    callback?.onSuccess(result)
                }
            }
        )
    }

    /**
     * Registers the device for app notifications and returns whether the registration succeeded.
     */
    suspend fun register(
        module: ShadowfaxNotificationModule
    ) = suspendCoroutine { continuation ->

        module.register(
            RegisterRequest.Builder()
                .enableAppNotification(true)
                .build(),
            object : IRequestCallback {
                // The error code and message are dropped; callers of register only see false.
                override fun onError(errorCode: Int, errorMessage: String) {
                    continuation.resume(false)
                }

                override fun onSuccess() {
                    continuation.resume(true)
                }
            }
        )
    }

    fun subscribe(
        shadowfaxNotificationModule: ShadowfaxNotificationModule,
        account: IAccount,
        callback: IRequestCallback?,
        tags: List<String>
    ) {
        try {
            // The token is read before any tag is added, so a null token aborts the whole request
            // before anything is sent.
            val subscribeRequestBuilder =
                SubscribeRequest.Builder()
                    .setAccessTokenForAuth(
                        NAMESPACE,
                        account.token ?: error("account.token is null")
                    )

            // Each tag is passed as both arguments; for tags ["a", "b"] this calls
            // addSubscribeTag("a", "a") and then addSubscribeTag("b", "b"). An empty list still
            // sends a request, just with no tags.
            tags.forEach {
                subscribeRequestBuilder.addSubscribeTag(it, it)
            }

            shadowfaxNotificationModule.manageSubscriptions(
                subscribeRequestBuilder.build(),
                object : IRequestCallback {
                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback?.onError(errorCode, errorMessage)
                    }

                    override fun onSuccess() {
                        callback?.onSuccess()
                    }
                }
            )
        } catch (e: UserInformationAlreadySetException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Same tag handling as subscribe but with no auth setter and no try/catch, so builder or
     * module exceptions propagate.
     */
    fun subscribeWithoutAssociation(
        shadowfaxNotificationModule: ShadowfaxNotificationModule,
        callback: IRequestCallback?,
        tags: List<String>
    ) {
        val subscribeRequestBuilder =
            SubscribeRequest.Builder()

        tags.forEach {
            subscribeRequestBuilder.addSubscribeTag(it, it)
        }

        shadowfaxNotificationModule.manageSubscriptions(
            subscribeRequestBuilder.build(),
            object : IRequestCallback {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback?.onError(errorCode, errorMessage)
                }

                override fun onSuccess() {
                    callback?.onSuccess()
                }
            }
        )
    }

    fun unsubscribe(
        shadowfaxNotificationModule: ShadowfaxNotificationModule,
        account: IAccount,
        callback: IRequestCallback?,
        tags: List<String>
    ) {
        try {
            // Unsubscribing reuses SubscribeRequest; only addUnsubscribeTag below marks the tags
            // for removal.
            val subscribeRequestBuilder =
                SubscribeRequest.Builder()
                    .setAccessTokenForAuth(
                        NAMESPACE,
                        account.token ?: error("account.token is null")
                    )

            // Each tag is added once; for ["a", "b"] both are removed in a single
            // manageSubscriptions call.
            tags.forEach {
                subscribeRequestBuilder.addUnsubscribeTag(it)
            }

            shadowfaxNotificationModule.manageSubscriptions(
                subscribeRequestBuilder.build(),
                object : IRequestCallback {
                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback?.onError(errorCode, errorMessage)
                    }

                    override fun onSuccess() {
                        callback?.onSuccess()
                    }
                }
            )
        } catch (e: UserInformationAlreadySetException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Mirror of unsubscribe without an auth setter or exception handling; exceptions from the
     * builder or module reach the caller.
     */
    fun unsubscribeWithoutAssociation(
        shadowfaxNotificationModule: ShadowfaxNotificationModule,
        callback: IRequestCallback?,
        tags: List<String>
    ) {
        val subscribeRequestBuilder =
            SubscribeRequest.Builder()

        tags.forEach {
            subscribeRequestBuilder.addUnsubscribeTag(it)
        }

        shadowfaxNotificationModule.manageSubscriptions(
            subscribeRequestBuilder.build(),
            object : IRequestCallback {
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback?.onError(errorCode, errorMessage)
                }

                override fun onSuccess() {
                    callback?.onSuccess()
                }
            }
        )
    }

    /**
     * Takes no request object; the list of associations is relayed unchanged, and exceptions are
     * not caught.
     */
    fun getAssociations(
        shadowfaxNotificationModule: ShadowfaxNotificationModule,
        callback: GetAssociationCallback?
    ) {
        shadowfaxNotificationModule.getAssociations(object : GetAssociationCallback {
            override fun onSuccess(result: List<Association>) {
                callback?.onSuccess(result)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                callback?.onError(errorCode, errorMessage)
            }
        })
    }
}
