/*
 * Groups the two permission results; either one stays null when not supplied.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class C2cPermissions (
    val sendMessage: C2cPermissionSendMessage? = null,
    val inviteFriendWithGreeting: C2cPermissionInviteFriendWithGreeting? = null
)
