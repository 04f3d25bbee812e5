/*
 * Holds a business user's identity, token and profile fields. The constructor is private, so
 * instances come only from the companion factories. Each factory sets passportToken right after
 * building the object, so the lateinit token is set before a caller receives it.
 */
package com.yahoo.mobile.client.android.tripledots.model

class TDSB2bUser private constructor(
    val entityId: String? = null,
    val imUserId: String? = null,
) {
    /** Passport user token. */
    lateinit var passportToken: String
        internal set

    internal var jwtToken: String? = null

    var status: String? = null
        internal set

    var avatarUrl: String? = null
        internal set

    var badgeUrl: String? = null
        internal set

    companion object {
        fun create(passportToken: String) = TDSB2bUser().apply { this.passportToken = passportToken }

        /**
         * Unlike the public factories, this one is internal; it fills entityId, createByImUserId
         * fills imUserId, and create leaves both null.
         */
        internal fun createByEntityId(entityId: String, passportToken: String) =
            TDSB2bUser(entityId = entityId).apply { this.passportToken = passportToken }

        fun createByImUserId(imUserId: String, passportToken: String) =
            TDSB2bUser(imUserId = imUserId).apply { this.passportToken = passportToken }
    }
}
