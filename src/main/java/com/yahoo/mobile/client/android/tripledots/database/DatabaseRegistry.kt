package com.yahoo.mobile.client.android.tripledots.database

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment

/**
 * Holds the chat's one local database, opened on first access with the application context.
 */
internal object DatabaseRegistry {

    val database: TDSDatabase by lazy {
        TDSDatabase(TDSEnvironment.context)
    }
}
