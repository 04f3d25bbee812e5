/*
 * Connects the SFXADMNotification singleton to the Shadowfax notification pipeline. Construction
 * builds an intent listener bound to this manager and registers it under SHADOWFAX_ADM. It also
 * records the ADM auto-integration flag and seeds the push token from SFXADMNotification. Each
 * incoming intent becomes metadata for the environment's received-listeners, is logged as received
 * analytics when enabled, and is converted to PSA data for ShadowfaxPSAEventHandler. Unhandled
 * intents are logged as discarded. Token-change listeners are registered in SFXADMNotification
 * under caller tags, and backend state is kept per endpoint Uri in mBEStateMap.
 */
package com.quatador.mobile.shadowfax.adm

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.shadowfax.NotificationBackendState
import com.quatador.mobile.shadowfax.Shadowfax
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxEnvironment
import com.quatador.mobile.shadowfax.ShadowfaxMetaData
import com.quatador.mobile.shadowfax.ShadowfaxNotificationManager
import com.quatador.mobile.shadowfax.ShadowfaxPSAEventHandler
import com.quatador.mobile.shadowfax.ShadowfaxUtil
import com.quatador.mobile.shadowfax.messaging.notification.SFXADMNotification
import com.quatador.mobile.shadowfax.messaging.notification.SFXNotificationListener

/**
 * Shadowfax Notification Manager for ADM.
 */
class ShadowfaxADMNotificationManager(context: Context) : ShadowfaxNotificationManager(context) {
    private val TAG = "ADMNotificationManager"

    /**
     * The order matters: sfxNotificationListener must be assigned before doAddListener, which
     * throws NullPointerException if it does not hold an SFXNotificationListener.
     */
    init {
        sfxNotificationListener = createSFXNotificationListener(this)
        doAddListener()
        doSetIsAutoMde()

        // SFXADMNotification may have no token yet, in which case null is passed on.
        setPushToken(SFXADMNotification.getInstance().pushToken)
    }

    /**
     * Returns the listener as an Intent listener, or null if it is not one.
     * @return SFXNotificationListener<Intent>?
     */
    @VisibleForTesting
    internal fun getSFXNotificationListener(): SFXNotificationListener<Intent>? {
        // The is check can only test the erased type, so the cast to
        // SFXNotificationListener<Intent> is unchecked.
        return if(sfxNotificationListener != null && sfxNotificationListener is SFXNotificationListener<*> ){
            sfxNotificationListener as SFXNotificationListener<Intent>
        } else {
            null
        }
    }

    override fun getServiceType(): String {
        return SERVICE_TYPE_ADM
    }

    override fun addTokenChangeListener(tag: String, tokenChangeListener: Shadowfax.TokenChangeListener) {
        // Each call wraps the caller's listener in a new SFXNotificationListener. Because the
        // listener is not this manager, the wrapper ignores notifications, and only token
        // refreshes reach it. Those refreshes also update this manager's push token.
        SFXADMNotification.getInstance().addNotificationListener(tag, createSFXNotificationListener(tokenChangeListener))
    }

    override fun removeTokenChangeListener(tag: String) {
        // Removal is by tag alone, so it must match the tag used in addTokenChangeListener.
        SFXADMNotification.getInstance().removeNotificationListener(tag)
    }

    override fun getNotificationBackendState(endpoint: Uri): NotificationBackendState? {
        return mBEStateMap[endpoint]
    }

    override fun updateNotificationBackendState(endpoint: Uri, newState: NotificationBackendState) {
        mBEStateMap[endpoint] = newState
    }

    /**
     * When the wrapper's listener is this manager, onTokenRefresh has already stored the token, so
     * nothing more is done here.
     */
    override fun onTokenChange(pushToken: String) {

    }

    override fun createSFXNotificationListener(listener: Shadowfax.TokenChangeListener): SFXNotificationListener<Intent> {
        return object : SFXNotificationListener<Intent> {
            override fun onNotificationReceived(message: Intent) {
                ShadowfaxUtil.logIntent(message, "AMD.onNotificationReceived", false)
                // Only the wrapper bound to this manager handles messages; wrappers made for
                // token-change listeners return here.
                if (listener !is ShadowfaxADMNotificationManager) {
                    return
                }

                val notificationReceivedFromSFXListener = ShadowfaxEnvironment.getNotificationReceivedFromSFXListener()

                var metadata: ShadowfaxMetaData? = null
                // Metadata is parsed inside the try, so a parse failure is swallowed like a
                // listener failure. The last parsed value is reused for analytics. With no
                // listeners it stays null and is parsed again below.
                for ((_, receivedListener) in notificationReceivedFromSFXListener) {
                    try {
                        metadata = ShadowfaxMetaData.from(message)
                        receivedListener.onNotificationReceived(metadata)
                    } catch (t: Throwable) {
                        // a failing listener must not stop the others
                    }
                }

                // The event is logged with the fixed type "text" and analytics taken from the
                // intent's PSA form.
                if (isShfxNotificationReceivedEnabled()) {
                    ShadowfaxAnalytics.logNotificationReceivedEvent(metadata ?: ShadowfaxMetaData.from(message), "text", getShadowfaxNotificationAnalytics(message))
                }
                // PSA notification format.
                val psaMessage = ShadowfaxUtil.convertADMMessageToShadowfaxNotificationMessageData(message)
                //Notify module
                psaMessage?.let { ShadowfaxPSAEventHandler.notify("notification_received", it) }

            }

            override fun onAppNotificationPermissionStatusChange(notificationStatus: Boolean) {
                // do nothing
            }

            override fun onIntegrationTypeUpdate(autoIntegration: Boolean) {
                // do nothing
            }

            /**
             * Unlike the other callbacks, this runs for every wrapper. Each refresh sets this
             * manager's token before telling the wrapped listener.
             */
            override fun onTokenRefresh(token: String) {
                setPushToken(token)
                listener.onTokenChange(token)
            }

            override fun onUnhandledNotification(message: Intent) {
                ShadowfaxUtil.logIntent(message, "AMD.onUnhandledNotification", false)
                // Discard events are logged only by this manager's own wrapper, with no first
                // argument and EVENT_ERROR_UNHANDLED as the reason.
                if (listener !is ShadowfaxADMNotificationManager) {
                    return
                }
                val notificationAnalytics = getShadowfaxNotificationAnalytics(message)
                ShadowfaxAnalytics.logNotificationDiscardedEvent(null, ShadowfaxMetaData.from(message), EVENT_ERROR_UNHANDLED, notificationAnalytics)
            }

            private fun getShadowfaxNotificationAnalytics(message: Intent): HashMap<String, String> {
                // The intent is first converted to PSA message data, and the analytics map is
                // built from that result.
                return ShadowfaxUtil.getShadowfaxNotificationAnalytics(ShadowfaxUtil.convertADMMessageToShadowfaxNotificationMessageData(message))
            }
        }
    }

    @Throws(NullPointerException::class)
    internal fun doAddListener() {
        // The safe cast turns a missing or wrong-typed listener into an explicit
        // NullPointerException. The listener is registered under the fixed SHADOWFAX_ADM tag,
        // apart from caller tags.
        val listener = sfxNotificationListener as? SFXNotificationListener<Intent>
            ?: throw NullPointerException("null cannot be cast to non-null type SFXNotificationListener<android.content.Intent>")
        SFXADMNotification.getInstance().addNotificationListener(ShadowfaxADM.SHADOWFAX_ADM, listener)
    }

    @Throws(NullPointerException::class)
    internal fun doSetIsAutoMde() {
        // The flag is read once at construction. onIntegrationTypeUpdate does nothing, so later
        // changes do not reach the event logger through this manager.
        val isAutoModeEnabled = SFXADMNotification.getInstance().isADMAutoIntegration
        setIsAutoModeInEventLogger(isAutoModeEnabled)
    }
}
