/*
 * Checks profiles per type; a null type makes both checks return false.
 */
@file:JvmName("TDSUserProfileKt")

package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry

internal fun TDSUserProfile.isSame(userProfile: TDSUserProfile?, type: TDSUserProfileType?): Boolean {
    // Yahoo matches on cookie, B2B on passport token and entity id; a null own cookie or B2B user
    // gives false.
    val isUserInfoSame = when (type) {
        TDSUserProfileType.Yahoo -> yahooUser?.cookie?.let { it == userProfile?.yahooUser?.cookie } ?: false
        TDSUserProfileType.B2b -> b2bUser?.let {
            it.passportToken == userProfile?.b2bUser?.passportToken &&
                it.entityId == userProfile?.b2bUser?.entityId
        } ?: false
        else -> false
    }

    // Matching credentials still fail unless type is the registry's current type.
    val isSameType = type == UserProfileRegistry.getCurrentUserProfileType()

    return isUserInfoSame && isSameType
}

/**
 * Empty credentials count as invalid; B2B validity ignores entityId.
 */
internal fun TDSUserProfile.isValid(type: TDSUserProfileType?): Boolean = when (type) {
    TDSUserProfileType.Yahoo -> yahooUser?.let { (it.cookie?.isNotEmpty() == true) } ?: false
    TDSUserProfileType.B2b -> b2bUser?.let { (it.passportToken?.isNotEmpty() == true) } ?: false
    else -> false
}
