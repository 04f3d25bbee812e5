/*
 * Holds one optional daily check-in mock dispatcher; it is a reassignable var that starts as null.
 */
package com.yahoo.mobile.client.android.tripledots.network.mock

internal class MockEcGraphServiceDispatcher(
    var mockGetDsDailyCheckDispatcher: MockGetDsDailyCheckDispatcher? = null
)
