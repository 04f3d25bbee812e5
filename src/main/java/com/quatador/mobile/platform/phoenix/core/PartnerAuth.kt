/*
 * Collects the parameters of a partner authorization request and packs them into an Intent that
 * starts PartnerAuthActivity, which reads them back under the INTERNAL_PARTNER_* keys defined
 * here. Authorize is a fluent builder: each setter stores one value and returns the same instance,
 * so calls can be chained in any order before buildIntent. buildIntent runs checkPreconditions
 * first, so a missing or invalid value throws before any Intent exists. Results holds the extra
 * keys and result codes the activity hands back to the caller.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import java.net.MalformedURLException
import java.net.URL

class PartnerAuth private constructor() {

    /**
     * Extra keys shared with PartnerAuthActivity; renaming one here without the reader side leaves
     * that value null when the activity reads it.
     */
    companion object {
        internal const val INTERNAL_PARTNER_CLIENT_ID =
            "com.quatador.mobile.platform.phoenix.core_internalPartnerClientId"
        internal const val INTERNAL_PARTNER_SCOPES =
            "com.quatador.mobile.platform.phoenix.core_internalPartnerScopes"
        internal const val INTERNAL_PARTNER_STATE =
            "com.quatador.mobile.platform.phoenix.core_internalPartnerState"
        internal const val INTERNAL_PARTNER_NONCE =
            "com.quatador.mobile.platform.phoenix.core_internalPartnerNonce"
        internal const val INTERNAL_PARTNER_REDIRECT_URL =
            "com.quatador.mobile.platform.phoenix.core_internalPartnerRedirectUrl"
    }

    class Authorize{
        /**
         * All fields stay null until their setter is called; only scopes may remain unset when
         * buildIntent runs.
         */
        private var partnerClientId: String? = null
        private var partnerScopes: Array<String>? = null
        private var partnerState: String? = null
        private var partnerNonce: String? = null
        private var partnerRedirectUrl: String? = null

        fun setPartnerClientId(clientId: String): Authorize {
            this.partnerClientId = clientId
            return this
        }

        /**
         * Scopes are never checked by checkPreconditions, so a null or empty array is allowed and
         * simply leaves the partner_scope parameter out later.
         */
        fun setPartnerScopes(scopes: Array<String>): Authorize {
            this.partnerScopes = scopes
            return this
        }

        fun setPartnerState(state: String): Authorize {
            this.partnerState = state
            return this
        }

        fun setPartnerNonce(nonce: String): Authorize {
            this.partnerNonce = nonce
            return this
        }

        fun setPartnerRedirectUrl(redirectUrl: String): Authorize {
            this.partnerRedirectUrl = redirectUrl
            return this
        }

        @RequiresApi(Build.VERSION_CODES.M)
        fun buildIntent(context: Context): Intent? {
            // Throws IllegalArgumentException on the first bad value, so no Intent is built from
            // incomplete input.
            checkPreconditions()
            return Intent(context, PartnerAuthActivity::class.java).apply {
                putExtra(INTERNAL_PARTNER_CLIENT_ID, partnerClientId)
                putExtra(INTERNAL_PARTNER_SCOPES, partnerScopes)
                putExtra(INTERNAL_PARTNER_STATE, partnerState)
                putExtra(INTERNAL_PARTNER_NONCE, partnerNonce)
                putExtra(INTERNAL_PARTNER_REDIRECT_URL, partnerRedirectUrl)
            }
        }

        /**
         * Checks run in a fixed order (client id, state, nonce, redirect URL) and the first
         * failure throws, so the message names only that value; an empty string counts as missing
         * just like null.
         */
        fun checkPreconditions() {
            if (partnerClientId.isNullOrEmpty()) {
                throw IllegalArgumentException("Partner Client Id is missing")
            }
            if (partnerState.isNullOrEmpty()) {
                throw IllegalArgumentException("Partner State is missing")
            }
            if (partnerNonce.isNullOrEmpty()) {
                throw IllegalArgumentException("Partner Nonce is missing")
            }
            if (partnerRedirectUrl.isNullOrEmpty()) {
                throw IllegalArgumentException("Partner Redirect Url is missing")
            } else {
                // The redirect URL must parse as a java.net.URL; a string with no protocol, such
                // as "example.com/cb", throws MalformedURLException and is reported as "Must be a
                // valid URL".
                try {
                    URL(partnerRedirectUrl)
                } catch (e: MalformedURLException) {
                    throw IllegalArgumentException("Must be a valid URL")
                }
            }
        }
    }

    /**
     * On success the caller receives KEY_AUTH_CODE and KEY_STATE as extras of the result Intent;
     * on failure one of the codes below arrives as the result code.
     */
    class Results {
        companion object {
            internal const val KEY_AUTH_CODE =
                "com.quatador.mobile.phoenix.accounts.key_auth_code"
            internal const val KEY_STATE =
                "com.quatador.mobile.phoenix.accounts.key_state"
            /**
             * These codes sit apart from Activity.RESULT_OK (-1) and RESULT_CANCELED (0);
             * PartnerAuthActivity also returns 9001 for errors with no dedicated code.
             */
            const val RESULT_NO_CURRENT_ACCOUNT = 3001
            const val RESULT_ACCESS_DENIED = 3002
            const val RESULT_UNABLE_TO_READ_RESPONSE = 3003
            const val RESULT_NO_DCR_CLIENT_ID = 3004
            const val RESULT_INVALID_DCR_DECRYPTION_KEY_FOR_PCA = 3005
        }
    }
}
