/*
 * Holds an IM user's id and token string, the decoded JWT header and payload, and a partner brand
 * id as a Parcelable value. isValid first requires the current user profile type to be Yahoo or
 * B2b. It then requires a non-empty id and token and a payload expiry later than the current time
 * in seconds.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.utils.nowInSec
import kotlinx.parcelize.Parcelize

@Parcelize
data class Token(
        val imUserId: String? = null,
        val token: String? = null,
        val header: Header? = null,
        val payload: Payload? = null,
        val partnerBrandId: String? = null,
) : Parcelable {
    fun isValid(): Boolean {
        val userType = UserProfileRegistry.getCurrentUserProfileType()
        val isUserTypeAvailable = userType == TDSUserProfileType.Yahoo ||
                                  userType == TDSUserProfileType.B2b

        // If the profile type is neither, check throws IllegalStateException instead of returning
        // false.
        check(isUserTypeAvailable) { "token is not valid due to user type is null" }

        // A null id or token returns false without logging.
        val imUserId = imUserId ?: return false
        val token = token ?: return false
        // A missing or non-numeric exp becomes 0, which is never later than now, so the token
        // counts as expired.
        val exp = (payload?.exp?.toLongOrNull()) ?: 0L
        val valid = imUserId.isNotEmpty() && token.isNotEmpty() && exp > nowInSec()
        // The token itself is left out of the log.
        if (!valid) TDSLog.e(TAG, "token is not valid, imUserId: $imUserId, exp: $exp")
        return valid
    }

    /**
     * The decoded header part of the JWT.
     */
    @Parcelize
    data class Header(
        val alg: String? = null,
        val typ: String? = null
    ) : Parcelable

    /**
     * The decoded payload part of the JWT; exp is the expiry time in seconds.
     */
    @Parcelize
    data class Payload(
        val exp: String? = null
    ) : Parcelable

    companion object {
        private const val TAG = "Token"
    }
}
