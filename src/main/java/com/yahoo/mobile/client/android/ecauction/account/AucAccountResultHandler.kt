/*
 * Connects the shared account result handler to this app's tracking. Telemetry events go to
 * FlurryTracker, and error reports go to the Splunk tracking in ErrorHandleUtils. Each call passes
 * its arguments through unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.account

import android.content.Context

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountResultHandler

import org.json.JSONObject

class AucAccountResultHandler(
    context: Context,
    accountManager: AucAccountManager
) : ECSuperAccountResultHandler(context, accountManager) {
    override fun logTelemetryEvent(
        eventName: String,
        params: Map<String, String>,
        ignoreSampling: Boolean
    ) {
        // ignoreSampling is handed on as given, so FlurryTracker decides whether sampling applies.
        FlurryTracker.logTelemetryEvent(eventName, params, ignoreSampling)
    }

    override fun sendSplunkTrack(
        msg: String?,
        errorCode: String?,
        errorSource: String?,
        errorTrack: JSONObject?
    ) {
        ErrorHandleUtils.sendSplunkTrack(msg, errorCode, errorSource, errorTrack)
    }
}
