/*
 * Fixed set of member roles, each carrying its string value.
 */
package com.yahoo.mobile.client.android.tripledots

enum class TDSChannelMemberRole(val value: String) {
    ADMIN("admin"),
    MODERATOR("moderator"),
    PARTICIPANT("participant"),
    VISITOR("visitor")
}
