/*
 * Collects the topic changes of one subscribe call: each subscribe tag becomes a JSON object in
 * one array, each unsubscribe tag an object in another, and an optional access token adds request
 * headers plus an association body. build hands the builder's fields to the request, whose
 * properties point to the same array instances the builder filled.
 */
package com.quatador.mobile.shadowfax

import org.json.JSONArray
import org.json.JSONObject

/**
 * Topics to subscribe to and unsubscribe from, optionally for the user of an access token.
 */
class SubscribeRequest private constructor(builder: Builder) {
    val associationJson: JSONObject? = builder.associationJson
    val subscribeTags: JSONArray = builder.subscribeTags
    val unsubscribeTags: JSONArray = builder.unsubscribeTags
    val authenticationHeaders: MutableMap<String, String>? = builder.authenticationHeaders

    class Builder {
        internal var associationJson: JSONObject? = null
        internal val subscribeTags = JSONArray()
        internal val unsubscribeTags = JSONArray()
        internal var authenticationHeaders: MutableMap<String, String>? = null

        /**
         * Each entry is a JSON object written through ShadowfaxUtil.addKeyToJson under "tag". A
         * "displayName" key is added only when the display name is non-null.
         */
        fun addSubscribeTag(tag: String, displayName: String?): Builder {
            val item = JSONObject()
            ShadowfaxUtil.addKeyToJson(item, "tag", tag)
            if (displayName != null) {
                ShadowfaxUtil.addKeyToJson(item, "displayName", displayName)
            }
            subscribeTags.put(item)
            return this
        }

        fun addUnsubscribeTag(tag: String): Builder {
            val item = JSONObject()
            ShadowfaxUtil.addKeyToJson(item, "tag", tag)
            unsubscribeTags.put(item)
            return this
        }

        @Throws(UserInformationAlreadySetException::class)
        fun setAccessTokenForAuth(namespace: String, accessToken: String): Builder {
            // The headers double as the "already set" marker, so a second call on the same builder
            // throws before anything is overwritten.
            if (authenticationHeaders != null) {
                throw UserInformationAlreadySetException()
            }
            // The association body and the headers are set together, so a request has either both
            // or neither.
            associationJson = RequestData.Subscription.createAccessTokenAndCookieAssocationBody()
            authenticationHeaders = RequestAuth.accessTokenHeaders(namespace, accessToken)
            return this
        }

        fun build(): SubscribeRequest = SubscribeRequest(this)
    }
}
