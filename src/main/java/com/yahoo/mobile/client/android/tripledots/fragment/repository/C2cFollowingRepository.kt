/*
 * Wraps the follow-related ApiClient calls as suspend functions for the c2c profile screens. The
 * add, delete, follow-check and followed-by-me lookups catch every Throwable, log its stack trace
 * under the given tag, and return a fallback: Failed, false or an empty map. getFollowings and
 * getFollowers do not catch, so their errors reach the caller. Both page through the same
 * endpoint, newest first by default.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.repository

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.criteria.papi.PapiSort
import com.yahoo.mobile.client.android.tripledots.model.UpdateFollowingResult
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFollowings
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient

class C2cFollowingRepository(
    private val tag: String = TAG
) {
    companion object {
        private const val TAG = "C2cFollowingRepository"
    }

    suspend fun addFollowing(imUserId: String): UpdateFollowingResult {
        return try {
            val result = ApiClient.addFollowing(imUserId)
            // If the response or its followedId is null, the id that was passed in is reported, so
            // a success always carries an id.
            UpdateFollowingResult.Success(
                imUserId = result?.followedId ?: imUserId,
                isFollowing = true,
                message = string(R.string.tds_c2c_profile_follow_success)
            )
        } catch (t: Throwable) {
            TDSLog.e(tag, "[addFollowing]: ${t.getStackTraceString()}")
            UpdateFollowingResult.Failed(t)
        }
    }

    suspend fun deleteFollowing(imUserId: String): UpdateFollowingResult {
        return try {
            // The endpoint takes a list, so a single id is wrapped and only the first returned
            // entry is read.
            val result = ApiClient.deleteFollowings(listOf(imUserId))

            UpdateFollowingResult.Success(
                imUserId = result?.firstOrNull()?.followedId ?: imUserId,
                isFollowing = false,
                message = string(R.string.tds_c2c_profile_unfollow_success)
            )
        } catch (t: Throwable) {
            TDSLog.e(tag, "[deleteFollowing]: ${t.getStackTraceString()}")
            UpdateFollowingResult.Failed(t)
        }
    }

    suspend fun getIsFollowing(followerId: String?, followedId: String?): Boolean {
        return try {
            val isFollowing = ApiClient.getFollowings(
                followerId = followerId,
                followedId = followedId)

            // Filtering by both follower and followed id, any non-empty result means a follow
            // exists. A null response or null list counts as not following.
            !isFollowing?.followings.isNullOrEmpty()
        } catch (t: Throwable) {
            TDSLog.e(tag, "[getIsFollowing]: ${t.getStackTraceString()}")
            false
        }
    }

    suspend fun getFollowedByMeMap(userIds: List<String>) : Map<String, Boolean> {
        return try {
            // A null userId becomes an empty-string key. If ids repeat, the last entry wins, as
            // with associate.
            ApiClient.getIsFollowedByMe(userIds)?.associate {
                (it.userId ?: "") to it.isFollowed
            }.orEmpty()
        } catch (t: Throwable) {
            TDSLog.e(tag, "[getFollowedByMeMap]: ${t.getStackTraceString()}")
            emptyMap()
        }
    }

    suspend fun getFollowings(
        imUserId: String,
        offset: Int? = null,
        limit: Int? = 20,
        sortBy: String? = PapiSort.CreateTimeDesc.value
    ): PapiFollowings? {
        return ApiClient.getFollowings(
            followerId = imUserId,
            offset = offset,
            limit = limit,
            sortBy = sortBy
        )
    }

    /**
     * This is the same endpoint as getFollowings, but it filters by followedId. That returns the
     * users who follow imUserId rather than those it follows.
     */
    suspend fun getFollowers(
        imUserId: String,
        offset: Int? = null,
        limit: Int? = 20,
        sortBy: String? = PapiSort.CreateTimeDesc.value
    ): PapiFollowings? {
        return ApiClient.getFollowings(
            followedId = imUserId,
            offset = offset,
            limit = limit,
            sortBy = sortBy
        )
    }
}
