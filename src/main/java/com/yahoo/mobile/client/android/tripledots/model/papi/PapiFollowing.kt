/*
 * Records one follow relation: the follower id, the followed id and the creation timestamp, all as
 * nullable strings.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiFollowing(
        val followerId: String? = null,

        val followedId: String? = null,

        val createdTs: String? = null
)
