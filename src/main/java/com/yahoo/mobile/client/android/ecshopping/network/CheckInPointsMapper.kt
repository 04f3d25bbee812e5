/*
 * Unwraps check-in points and sorts their valid timestamps in place before returning them; a
 * missing value becomes a default CheckInPoints.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.CheckInPoints
import com.yahoo.mobile.client.android.ecshopping.models.sas.CheckInPointsData

internal object CheckInPointsMapper : (CheckInPointsData) -> CheckInPoints {
    override fun invoke(checkInPointsData: CheckInPointsData): CheckInPoints {
        checkInPointsData.checkIn?.sortValidTimestamps()
        return checkInPointsData.checkIn ?: CheckInPoints()
    }
}
