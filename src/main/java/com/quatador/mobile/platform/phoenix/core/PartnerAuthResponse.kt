/*
 * Parses a decrypted JWT string once at construction; authCode and authCodeState come from its
 * "authCode" and "state" values, and both are null when parsing throws.
 */
package com.quatador.mobile.platform.phoenix.core

internal class PartnerAuthResponse(val jwt: String) {
    companion object {
        const val AUTHCODE_KEY = "authCode"
        const val STATE_KEY = "state"
    }

    private val decoded = try {
        JwtParser.parse(jwt)
    } catch (ex: Exception) {
        null
    }

    val authCode = decoded?.optString(AUTHCODE_KEY)
    val authCodeState = decoded?.optString(STATE_KEY)
}
