/*
 * A single suspending hook that supplies a nullable daily check-in JSON string;
 * MockEcGraphServiceDispatcher holds one.
 */
package com.yahoo.mobile.client.android.tripledots.network.mock

internal interface MockGetDsDailyCheckDispatcher {
    suspend fun getDsDailyCheckInJsonString(): String?
}
