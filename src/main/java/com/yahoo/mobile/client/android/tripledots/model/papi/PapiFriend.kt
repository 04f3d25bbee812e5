/*
 * Holds one friend or friend-request record. Every field is nullable and defaults to null, so a
 * partial payload still yields an instance.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiFriend(
    val id: String? = null,

    val avatar: String? = null,
    val inviterId: String? = null,
    val inviteeId: String? = null,
    val inviteTime: String? = null,
    val type: String? = null,

    val partnerId: String? = null,

    val nickname: String? = null,
    val status: PapiFriendRequestStatus? = null,
    val greeting: String? = null,
)
