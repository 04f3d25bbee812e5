/*
 * Channel member roles, each paired with its lowercase string value.
 */
package com.yahoo.mobile.client.android.tripledots

enum class ChannelMemberRole(val value: String) {
    ADMIN("admin"),
    MODERATOR("moderator"),
    PARTICIPANT("participant"),
    VISITOR("visitor")
}
