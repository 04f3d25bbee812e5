package com.yahoo.mobile.client.android.tripledots.datasource

import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser

/**
 * Supplied by the host app: loads user profiles for the given user ids.
 */
interface TDSUserDataSource {
    fun loadUserProfiles(userIds: List<String>, callback: TDSCallback<List<TDSImUser>>)
}
