/*
 * Holds a nickname and avatar, and converts them into an ECBadge carrying a caller-supplied id.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class UserBadge(
    val nickname: String,
    val avatar: String,
)

fun UserBadge.toECBadge(id: String): ECBadge {
    return ECBadge(
        nickname,
        avatar,
    ).apply {
        ecid = id
    }
}
