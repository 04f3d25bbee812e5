/*
 * Enumerates friend statuses, each paired with a lowercase string value.
 */
package com.yahoo.mobile.client.android.tripledots.model

enum class FriendStatusType(val value: String) {
    Accepted("accepted"),
    Inviting("inviting"),
    Invited("invited"),
    Rejected("rejected"),
    None("none");

    companion object {
        /**
         * Exact, case-sensitive match; unknown strings map to None, never null.
         */
        fun from(value: String) = values().find { it.value == value } ?: None
    }
}
