/*
 * Fetches the Play install referrer once and keeps it. start returns early when a non-blank
 * referrer is already saved in shared preferences; otherwise it opens a client connection whose
 * setup callback calls onSetupFinished. On an OK response that method reads the details, saves a
 * non-blank referrer, sends a local broadcast and sets it as a global analytics parameter, then
 * disconnects. A SecurityException while connecting or an exception while reading logs a
 * not-available event, and a non-OK response only disconnects. The referrerClient field carries
 * the open connection from start to the callback.
 */
package com.quatador.mobile.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.annotation.VisibleForTesting
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails

class InstallReferrerRetriever {
    /**
     * Set in start and cleared by disconnectClient only when the client reports ready; while it is
     * null, onSetupFinished reads nothing.
     */
    private var referrerClient: InstallReferrerClient? = null

    fun start(context: Context?) {
        // A blank saved value counts as absent, so retrieval runs again on a later start.
        if (context == null || hasStoredReferrer(context)) {
            return
        }

        val installReferrerClient = createInstallReferrerClient(context)
        // Assigned before connecting because the setup callback reads the referrer through this
        // field.
        referrerClient = installReferrerClient

        try {
            installReferrerClient.startConnection(
                object : InstallReferrerStateListener {
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        onSetupFinished(context, responseCode)
                    }

                    override fun onInstallReferrerServiceDisconnected() {
                    }
                }
            )
        } catch (exception: SecurityException) {
            // The SecurityException is turned into a logged event instead of propagating, and the
            // client is not disconnected on this path.
            val eventParamMap: EventParamMap = EventParamMap.withDefaults()
            eventParamMap.sdkName("oathanalytics_android")
            OathAnalytics.logEvent(
                "analytics_install_referrer_not_available",
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                eventParamMap
            )
        }
    }

    @VisibleForTesting
    fun createInstallReferrerClient(appContext: Context?): InstallReferrerClient {
        return InstallReferrerClient.newBuilder(appContext).build()
    }

    @VisibleForTesting
    fun onSetupFinished(context: Context, responseCode: Int) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                // If the field is already null, nothing is read and no event is logged.
                referrerClient?.let {
                    val response = it.installReferrer
                    handleReferrerDetails(context, response)
                }
            } catch (exception: Exception) {
                val copy: MutableMap<String, Any> = HashMap()
                copy["error_message"] = exception.localizedMessage

                val eventParamMap: EventParamMap = EventParamMap.withDefaults()
                eventParamMap.userInteraction(false)
                eventParamMap.sdkName("oathanalytics_android")
                eventParamMap.customParams(copy)

                OathAnalytics.logEvent(
                    "analytics_install_referrer_not_available",
                    Config.EventType.STANDARD,
                    Config.EventTrigger.UNCATEGORIZED,
                    eventParamMap
                )
            } finally {
                // Runs whether reading succeeded or threw, so the connection is released on both
                // paths.
                disconnectClient()
            }
        } else {
            // Any response code other than OK only disconnects; nothing is logged.
            onSetupFailed(responseCode)
        }
    }

    @SuppressLint("LongLogTag")
    private fun onSetupFailed(responseCode: Int) {
        disconnectClient()
    }

    private fun hasStoredReferrer(context: Context): Boolean {
        val prefsFile = context.applicationContext.getSharedPreferences(
            "com.yahoo.mobile.client.android.snoopy.partner",
            Context.MODE_PRIVATE
        )
        // isNullOrBlank treats a missing key and a whitespace-only value the same.
        return !prefsFile.getString(
            "INSTALL_REFERRER",
            null
        ).isNullOrBlank()
    }

    private fun handleReferrerDetails(context: Context, response: ReferrerDetails) {
        val installReferrer = response.installReferrer
        // Blank referrers are not saved, broadcast or set as a global parameter.
        if (!installReferrer.isNullOrBlank()) {
            // Saving first means later start calls return early.
            storeReferrer(context, installReferrer)
            val intent = Intent()
            intent.action =
                "com.yahoo.mobile.client.android.snoopy.partner.INSTALL_REFERRER_RECEIVED"
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            OathAnalytics.setGlobalParameter("referrer", installReferrer)
        }
    }

    private fun disconnectClient() {
        referrerClient?.let {
            // If the client is not ready, endConnection is not called and the field keeps its
            // reference.
            if (it.isReady) {
                it.endConnection()
                referrerClient = null
            }
        }
    }

    /**
     * Uses the same preference file and key that hasStoredReferrer reads.
     */
    private fun storeReferrer(context: Context, referrer: String) {
        val prefsFile = context.applicationContext.getSharedPreferences(
            "com.yahoo.mobile.client.android.snoopy.partner",
            Context.MODE_PRIVATE
        )
        val editor = prefsFile.edit()
        editor.putString("INSTALL_REFERRER", referrer)
        editor.apply()
    }

    companion object
}
