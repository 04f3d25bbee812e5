package com.quatador.mobile.platform.phoenix.core

import android.content.Context

/**
 * Helpers shared by the device attestation requests.
 */
object AttestationHelpers {

    object RequestHeaders {
        /**
         * The cookie header of the request (device cookie, plus the account's cookies when a guid
         * is given), in a map the caller may add to.
         */
        @JvmStatic
        fun getHeaders(context: Context, guid: String?): MutableMap<String, String> =
            HashMap(CoreUtils.CookieHeaders.getHeaders(context, guid))
    }

    object IntegrationChecker {
        /**
         * Integration checks run in debuggable builds only.
         */
        @JvmStatic
        fun isEnabled(context: Context): Boolean = GlobalUtils.BuildConfigWrapper.isDebugBuild(context)
    }
}
