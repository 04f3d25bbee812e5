/*
 * Wraps the friendship calls on ApiClient so that callers get a value back instead of an
 * exception. Each update method wraps the call's result in UpdateFriendResult.Success, mostly
 * together with a localized message. On any Throwable it logs the stack trace and returns
 * UpdateFriendResult.Failed instead. The lookup methods fall back to null or an empty map when the
 * call throws. The only state is the log tag, so the calls need no particular order.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.repository

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.UpdateFriendResult
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient

/**
 * Repository layer for C2c friendship-related functions
 */
class C2cFriendRepository(
    private val tag: String = "C2cFriendRepository"
) {

    /**
     * Accept a friend request.
     */
    suspend fun acceptFriendRequest(friendId: String): UpdateFriendResult = try {
        // Unlike the other update methods, this Success carries only the returned friend, with no
        // message.
        ApiClient.acceptFriendRequest(friendId).let {
            UpdateFriendResult.Success(it)
        }
    } catch (t: Throwable) {
        TDSLog.e(tag, "[acceptFriendRequest]: ${t.getStackTraceString()}")
        UpdateFriendResult.Failed(t)
    }

    /**
     * Add a friend by an im user id
     */
    suspend fun addFriend(imUserId: String, greeting: String?): UpdateFriendResult = try {
        ApiClient.addFriend(imUserId, greeting).let {
            UpdateFriendResult.Success(it, string(R.string.tds_c2c_profile_friend_request_sent))
        }
    } catch (t: Throwable) {
        TDSLog.e(tag, "[addFriend]: ${t.getStackTraceString()}")
        UpdateFriendResult.Failed(t)
    }

    /**
     * Cancel a sent friend request.
     */
    suspend fun cancelFriendRequest(friendId: String): UpdateFriendResult = try {
        // Cancelling a request uses the same delete call as deleteFriend. The first returned
        // friend is copied with type cleared, so a null or empty response still gives Success, but
        // with no friend.
        val papiFriends = ApiClient.deleteFriends(listOf(friendId))
        UpdateFriendResult.Success(
            papiFriends?.firstOrNull()?.copy(type = null),
            string(R.string.tds_c2c_profile_friend_request_canceled)
        )
    } catch (t: Throwable) {
        TDSLog.e(tag, "[cancelFriendRequest]: ${t.getStackTraceString()}")
        UpdateFriendResult.Failed(t)
    }

    suspend fun deleteFriend(friendId: String): UpdateFriendResult = try {
        val papiFriends = ApiClient.deleteFriends(listOf(friendId))
        // The request is the same as in cancelFriendRequest; only the success message differs.
        UpdateFriendResult.Success(
            papiFriends?.firstOrNull()?.copy(type = null),
            string(R.string.tds_c2c_profile_friend_deleted)
        )
    } catch (t: Throwable) {
        TDSLog.e(tag, "[deleteFriend]: ${t.getStackTraceString()}")
        UpdateFriendResult.Failed(t)
    }

    /**
     * Get friend object by an im id.
     */
    suspend fun getFriend(imUserId: String): PapiFriend? = try {
        // Gives the first friend in the response. A null response, a null list or an empty list
        // yields null, the same as a failure.
        ApiClient.getFriends(imUserId = imUserId)?.friends?.firstOrNull()
    } catch (t: Throwable) {
        TDSLog.e(tag, "[getFriend]: ${t.getStackTraceString()}")
        null
    }

    /**
     * Get Friend objects for a list of user ids, keyed by user id.
     */
    suspend fun getFriendMap(userIds: List<String>): Map<String, PapiFriend> {

        // An empty id list returns at once, without a network call.
        if (userIds.isEmpty()) {
            return emptyMap()
        }

        return try {
            // Each response becomes a PapiFriend that holds only the friend id and type, keyed by
            // userId. A null userId becomes an empty-string key, and when two responses share a
            // key, the later one replaces the earlier.
            ApiClient.getFriendTypesByMe(userIds).associate { response ->
                response.userId.orEmpty() to PapiFriend(
                    response.friendId,
                    null,
                    null,
                    null,
                    null,
                    response.type,
                    null,
                    null,
                    null,
                    null
                )
            }
        } catch (t: Throwable) {
            TDSLog.e(tag, "[getFriendTypesByMe]: ${t.getStackTraceString()}")
            emptyMap()
        }
    }

    /**
     * Reject a received friend request.
     */
    suspend fun rejectFriendRequest(friendId: String): UpdateFriendResult = try {
        ApiClient.rejectFriendRequest(friendId).let {
            UpdateFriendResult.Success(it, string(R.string.tds_c2c_profile_friend_request_rejected))
        }
    } catch (t: Throwable) {
        // This log uses a fixed label rather than the tag field.
        TDSLog.e(
            "C2cProfileViewModel",
            "[rejectFriendRequest]: ${t.getStackTraceString()}"
        )
        UpdateFriendResult.Failed(t)
    }

}
