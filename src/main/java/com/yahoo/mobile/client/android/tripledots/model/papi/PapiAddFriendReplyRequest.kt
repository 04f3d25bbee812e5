/*
 * Pairs a required id with a required status string; neither has a default.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiAddFriendReplyRequest (
        val id: String,
        val status: String
)
