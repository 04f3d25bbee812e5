/*
 * Holds a nullable permission flag and error code, both defaulting to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class C2cPermissionInviteFriendWithGreeting (
    val isPermitted: Boolean? = null,
    val errorCode: String? = null
)
