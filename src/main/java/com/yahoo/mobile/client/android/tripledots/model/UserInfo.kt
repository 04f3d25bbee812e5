/*
 * Parcelable profile of a chat user, with avatar, nickname, last access time, badges and
 * activity-channel data. The companion builds instances from an IM user or an SDK user profile, or
 * as a default with no id. Each falls back to the same default avatar URL and an empty nickname.
 * isOnline treats a user as online when their last access falls within five minutes.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.syvatix.sdk.im.users.LTUserProfile
import com.yahoo.mobile.client.android.tripledots.model.gql.ActivityChannelCounter
import com.yahoo.mobile.client.android.tripledots.utils.now
import com.yahoo.mobile.client.android.tripledots.utils.toEpochTimestamp
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserInfo(
        val avatar: String? = null,
        val id: String? = null,
        val nickname: String? = null,
        val lastAccessedTs: String? = null,
        val badges: List<String>? = null,
        val activityChannelMsgLimit: Int = -1,
        val activityChannelCounters: List<ActivityChannelCounter>? = null
) : Parcelable {

    fun isOnline(): Boolean {
        // lastAccessedTs is read as epoch milliseconds, and a null value yields false.
        return lastAccessedTs?.toEpochTimestamp(isMillisecond = true)?.let {
            // Example: an access 300000 ms before now counts as online, and one 300001 ms before
            // does not.
            now() - it.toLong() <= 5 * 60 * 1000L
        } ?: false
    }

    companion object {
        fun fromImUser(imUser: TDSImUser): UserInfo {
            return UserInfo(
                    avatar = imUser.avatarUrl ?: "https://cdn.example/avatar/default_192sq.jpg",
                    nickname = imUser.nickname ?: "",
                    id = imUser.userId
            )
        }

        fun fromJuikerUser(juikerUser: LTUserProfile): UserInfo {
            return UserInfo(
                    avatar = juikerUser.profileImageFileInfo?.remoteFilePath ?: "https://cdn.example/avatar/default_192sq.jpg",
                    nickname = juikerUser.nickname ?: "",
                    id = juikerUser.userID
            )
        }

        fun newDefaultInstance(): UserInfo {
            return UserInfo(
                    avatar = "https://cdn.example/avatar/default_192sq.jpg",
                    nickname = ""
            )
        }
    }
}
