/*
 * Builds a member-update payload from TDSChannel.Member values through create, which copies each
 * member's fields into the nested Member type with a non-null userId and subscription.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

class PapiUpdateChannelRequest(
    val members: List<Member>
) {

    class Member(
        val userId: String,
        val avatar: String?,
        val nickname: String?,
        val role: String?,
        val subscription: Boolean,
        val status: String?
    )

    companion object {
        fun create(members: List<TDSChannel.Member>): PapiUpdateChannelRequest {
            return PapiUpdateChannelRequest(
                members = members.mapNotNull { member ->
                    member.userId?.let { userId ->
                        Member(
                            userId = userId,
                            avatar = member.avatar,
                            nickname = member.nickname,
                            role = member.role,
                            subscription = member.subscription ?: false,
                            status = member.status
                        )
                    }
                }
            )
        }
    }
}
