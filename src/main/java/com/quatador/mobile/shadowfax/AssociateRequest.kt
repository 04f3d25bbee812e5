/*
 * Collects association request fields through a Builder and copies them into read-only properties
 * on build. The only user-setting methods take an access token: they store the namespace as the
 * type, mark the guid as the value and create auth headers. A second such call throws
 * UserInformationAlreadySetException because the headers are already set. The operation defaults
 * to OPERATION_ADD, and attributes and account cookies are optional.
 */
package com.quatador.mobile.shadowfax

import java.net.HttpCookie
import org.json.JSONObject

/**
 * Adds ("add") or removes ("delete") an association between this registration and a user.
 */
class AssociateRequest private constructor(builder: Builder) {
    val operation: String = builder.operation
    val useGuidAsValue: Boolean = builder.useGuidAsValue
    val type: String? = builder.type
    val value: String? = builder.value
    val attributesJson: JSONObject? = builder.attributesJson
    val authenticationHeaders: MutableMap<String, String>? = builder.authenticationHeaders
    val accountAuthCookies: MutableList<HttpCookie> = builder.accountAuthCookies

    class Builder {
        /**
         * Stays "add" unless a token setter passes another operation; the string passed there is
         * not checked against the two constants.
         */
        internal var operation = OPERATION_ADD
        internal var useGuidAsValue = false
        internal var type: String? = null
        internal var value: String? = null
        internal var attributesJson: JSONObject? = null
        internal var authenticationHeaders: MutableMap<String, String>? = null
        internal val accountAuthCookies = ArrayList<HttpCookie>()

        /**
         * Non-null authentication headers are the marker that user information was already given.
         */
        private fun checkNotSet() {
            if (authenticationHeaders != null) {
                throw UserInformationAlreadySetException()
            }
        }

        /**
         * The user is taken from the access token (its guid is the association value).
         */
        @Throws(UserInformationAlreadySetException::class)
        fun setAccessTokenForAuth(namespace: String, accessToken: String, operation: String): Builder {
            checkNotSet()
            this.operation = operation
            useGuidAsValue = true
            type = namespace
            authenticationHeaders = RequestAuth.accessTokenHeaders(namespace, accessToken)
            return this
        }

        @Throws(UserInformationAlreadySetException::class)
        fun setAccessTokenAndACookiesForAuth(namespace: String, accessToken: String,
                                            accountCookies: List<HttpCookie>?, operation: String): Builder {
            // Delegates so the same one-time check and fields apply. If it throws, no cookies are
            // added.
            setAccessTokenForAuth(namespace, accessToken, operation)
            // A null cookie list adds nothing; otherwise its cookies are appended to the builder's
            // list.
            accountCookies?.let { accountAuthCookies.addAll(it) }
            return this
        }

        fun setAttributes(attributes: JSONObject?): Builder {
            attributesJson = attributes
            return this
        }

        fun build(): AssociateRequest = AssociateRequest(this)
    }

    companion object {
        const val OPERATION_ADD = "add"
        const val OPERATION_DELETE = "delete"
    }
}
