/*
 * Starts device attestation. It optionally checks that the attestation API key is configured and
 * fails fast with -971 when the network is down. Otherwise it runs AttestDeviceTask in the
 * background with a Base64 device ID that is computed once and then reused.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.util.Base64
import com.quatador.mobile.network.core.Network
import com.quatador.mobile.platform.phoenix.attestation.R
import kotlin.jvm.JvmStatic

object DeviceAttestation {

    /**
     * Filled on first use by getDeviceIdInBase64 and kept for the rest of the process.
     */
    private var cachedDeviceId: String? = null

    /**
     * Start the device attestation process.
     */
    @JvmStatic
    operator fun invoke(context: Context, deviceAttestationResponse: DeviceAttestationResponse?) {
        // The key assertion runs only when both the integration check and the
        // use_phoenix_integration_exception resource are true.
        if (AttestationHelpers.IntegrationChecker.isEnabled(context)
                && context.resources.getBoolean(R.bool.use_phoenix_integration_exception)) {
            PhoenixPreconditions.assertAttestationAPIKeyIncluded(context)
        }
        if (!Network.isNetworkAvailable(context)) {
            deviceAttestationResponse?.onError(-971)
            return
        }

        AnalyticsLogger.getInstance().logEvent("phnx_init_app_attestion_call_with_bucket", null)

        val deviceId = getDeviceIdInBase64(context)

        AttestDeviceTask(deviceAttestationResponse, deviceId).execute(context)
    }

    @JvmStatic
    fun getDeviceIdInBase64(context: Context): String {
        if (cachedDeviceId == null) {
            val id = DeviceIdGenerator().generateDeviceId(context.applicationContext)
            // NO_WRAP keeps the encoded ID on a single line with no trailing newline.
            cachedDeviceId = Base64.encodeToString(id.toByteArray(), Base64.NO_WRAP)

        }

        return cachedDeviceId!!
    }
}
