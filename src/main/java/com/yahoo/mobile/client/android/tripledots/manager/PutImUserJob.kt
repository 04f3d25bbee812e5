/*
 * Saves the current user's IM profile, skips the write when it matches the stored one, and reports
 * completion through a callback.
 */
package com.yahoo.mobile.client.android.tripledots.manager

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient

internal suspend fun putImUserJob(
    imUser: TDSImUser,
    callback: TDSCallback<Unit>
) {
    try {
        val registerId = UserProfileRegistry.requireRegisterId()
        val existingUser = ApiClient.getImUser(registerId)
        // Null stored fields count as empty strings. For example, nickname "Amy" with a null
        // avatarUrl, against a stored "Amy" and null, compares null with "" and still writes. When
        // both new fields are null the check is false, so the profile is written.
        val isSameAsExist = (imUser.nickname != null || imUser.avatarUrl != null) &&
                imUser.nickname == (existingUser.nickname ?: "") &&
                imUser.avatarUrl == (existingUser.avatarUrl ?: "")

        // Only update the profile when it differs from the stored one
        if (!isSameAsExist) {
            ApiClient.putImUser(registerId, imUser)
        }
        callback.onSuccess(Unit)
    } catch (t: Throwable) {
        TDSLog.e("CoreService", t.getStackTraceString())
        callback.onFailure(t)
    }
}
