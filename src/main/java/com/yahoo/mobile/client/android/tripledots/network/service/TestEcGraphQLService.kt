/*
 * Implements the daily check-in query by parsing a JSON string from the mock dispatcher held by
 * TDSApiClientMockHelper instead of making a network request.
 */
package com.yahoo.mobile.client.android.tripledots.network.service

import android.annotation.SuppressLint

import com.yahoo.mobile.client.android.tripledots.model.gql.DsDailyCheckInData
import com.yahoo.mobile.client.android.tripledots.network.TDSApiClientMockHelper
import com.yahoo.mobile.client.android.tripledots.network.mock.MockEcGraphServiceDispatcher
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

/*
Test implementation of EcGraphQLService that serves mocked responses from the mock dispatcher.
 */

@SuppressLint("VisibleForTests")
class TestEcGraphQLService(private val service: EcGraphQLService) : EcGraphQLService {
    // region privateMethod ------------------------
    private fun getMockDataDispatcher(): MockEcGraphServiceDispatcher? =
        TDSApiClientMockHelper.mockEcGraphServiceDispatcher
    // endregion -----------------------------------

    // region publicMethod -------------------------
    override suspend fun getDsDailyCheckIn(): DsDailyCheckInData? {
        // If no dispatcher is registered, or it has no check-in dispatcher or string, the method
        // returns null and does not fail.
        val json = getMockDataDispatcher()?.mockGetDsDailyCheckDispatcher?.getDsDailyCheckInJsonString()
            ?: return null
        // When GsonUtils.fromJson yields null for the string, this counts as a broken mock setup
        // and throws IllegalStateException.
        return GsonUtils.fromJson(
            json,
            DsDailyCheckInData::class.java
        )
            ?: throw IllegalStateException("TestEcGraphQLService getDsDailyCheckIn parse json invalid.")
    }

    // endregion -----------------------------------

}
