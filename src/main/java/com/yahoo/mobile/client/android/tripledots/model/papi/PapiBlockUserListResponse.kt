package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 * The block list entries a block or unblock request touched. Each entry carries the blocked id
 * and, where the user also has an id at the IM partner, that partner id.
 */
data class PapiBlockUserListResponse(
    val blockedUsers: List<BlockedUser>? = null
) {
    data class BlockedUser(
        val blockedId: String? = null,
        val partnerBlockedId: String? = null
    )
}
