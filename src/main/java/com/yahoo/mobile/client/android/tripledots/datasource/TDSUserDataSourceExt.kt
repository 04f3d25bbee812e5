package com.yahoo.mobile.client.android.tripledots.datasource

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Loads user profiles through the app's data source; resumes with an empty list on failure.
 * Returns an empty list when the receiver is null.
 */
internal suspend fun TDSUserDataSource?.loadUserProfilesFromApp(
    userIds: List<String>
): List<TDSImUser> {
    // The callback must fire exactly once, since a second resume throws IllegalStateException.
    // A null receiver returns an empty list; suspendCoroutine ignores cancellation.
    if (this == null) return emptyList()
    return suspendCoroutine { continuation ->
        val callback = object : TDSCallback<List<TDSImUser>> {
            override fun onFailure(throwable: Throwable) {
                TDSLog.e("TDSUserDataSource", "loadUserProfiles onFailure:$throwable ")
                // Failure becomes an empty list, so callers cannot tell it from a lookup that
                // found no users.
                continuation.resume(emptyList())
            }

            override fun onSuccess(response: List<TDSImUser>) {
                continuation.resume(response)
            }
        }
        this?.loadUserProfiles(userIds, callback)
    }
}
