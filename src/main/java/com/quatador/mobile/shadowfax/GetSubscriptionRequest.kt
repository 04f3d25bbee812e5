/*
 * Builds an immutable subscription query that runs either against the registration alone or
 * against an access token's user. setAssociationWithAccessToken fills in the association flag,
 * namespace, guid flag and auth headers, and throws UserInformationAlreadySetException if headers
 * already exist. withoutAssociation clears all of these fields, after which the token setter may
 * be called again.
 */
package com.quatador.mobile.shadowfax

/**
 * Looks up the subscriptions of this registration, or of the user of an access token.
 */
class GetSubscriptionRequest private constructor(builder: Builder) {
    val isWithAssociation: Boolean = builder.isWithAssociation
    val useGuidAsValue: Boolean = builder.useGuidAsValue
    val type: String? = builder.type
    val value: String? = builder.value
    val authenticationHeaders: MutableMap<String, String>? = builder.authenticationHeaders

    class Builder {
        internal var isWithAssociation = false
        internal var useGuidAsValue = false
        internal var type: String? = null
        internal var value: String? = null
        internal var authenticationHeaders: MutableMap<String, String>? = null

        @Throws(UserInformationAlreadySetException::class)
        fun setAssociationWithAccessToken(namespace: String, accessToken: String): Builder {
            if (authenticationHeaders != null) {
                throw UserInformationAlreadySetException()
            }
            isWithAssociation = true
            useGuidAsValue = true
            type = namespace
            authenticationHeaders = RequestAuth.accessTokenHeaders(namespace, accessToken)
            return this
        }

        /**
         * Resets every field to a new builder's defaults, which also lifts the one-time guard on
         * the token setter.
         */
        fun withoutAssociation(): Builder {
            isWithAssociation = false
            useGuidAsValue = false
            type = null
            value = null
            authenticationHeaders = null
            return this
        }

        fun build(): GetSubscriptionRequest = GetSubscriptionRequest(this)
    }
}
