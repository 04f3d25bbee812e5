package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.util.ShpNightTimeSalesUtils
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import kotlin.random.Random

/**
 * Pre-check there are enough promotions and the current time is in the range of [startTime] and [endTime]
 *
 * @return The current time is in range: return this model
 *         The current time is not in range: return null
 */
fun ShpNightTimeSalesUiModel.executeDisplayLogic(): ShpNightTimeSalesUiModel? {

    // Fewer than seven promotions hides the event regardless of the current time.
    if (promotionInfo.size < 7) {
        return null
    }

    return if (getNightTimeSalesTimeState() != ShpNightTimeSalesTimeState.IN_TIME) {
        null
    } else {
        this
    }
}

/**
 * Get next update time interval through [startTime] and [endTime].
 *
 * Schedule times might be too close to distinguish the info from push notification and server response.
 * So that add a random sec for every scheduling events.
 *
 * @return The next update time from now in mill sec.
 *         Null for [ShpNightTimeSalesTimeState.NONE].
 */
internal fun ShpNightTimeSalesUiModel.getNextUpdateTimeInterval(): Long? {

    val now = ECSuperInstant.now()
    val start = ECSuperInstant.ofEpochMilli(startTime.time)
    val end = ECSuperInstant.ofEpochMilli(endTime.time)

    // add a random 0 ~ 59 sec (in mill sec)
    val randomSecondInterval = if (ShpNightTimeSalesUtils.isSupportCustomTime()) { 0L } else { (0..59).random(Random) * 1000L }

    return when (getNightTimeSalesTimeState()) {
        // Only the start countdown gets the random offset of 0 to 59 whole seconds, e.g. start in
        // 30 s plus 12 s gives 42000 ms; custom time support makes it zero.
        ShpNightTimeSalesTimeState.COUNT_DOWN_TO_START -> { start.toEpochMilli() - now.toEpochMilli() + randomSecondInterval }
        // No random offset here, so the update lands exactly at endTime.
        ShpNightTimeSalesTimeState.IN_TIME -> { end.toEpochMilli() - now.toEpochMilli() }
        else -> { null }
    }
}

/**
 * Get night time sales event's time state by compare its [startTime] with [endTime] and the current time.
 */
fun ShpNightTimeSalesUiModel.getNightTimeSalesTimeState(): ShpNightTimeSalesTimeState {

    val now = ECSuperInstant.now()
    val start = ECSuperInstant.ofEpochMilli(startTime.time)
    val end = ECSuperInstant.ofEpochMilli(endTime.time)

    return when {
        now.isBefore(start) -> { ShpNightTimeSalesTimeState.COUNT_DOWN_TO_START }
        // Both bounds are exclusive: now exactly equal to start or end yields NONE.
        now.isAfter(start) && now.isBefore(end) -> { ShpNightTimeSalesTimeState.IN_TIME }
        else -> { ShpNightTimeSalesTimeState.NONE }
    }
}
