/*
 * Keeps a cached VVIP status and the next recheck time in ShpPreferenceUtils.
 * nextTimeMillisToRecheckStatus finds the next quarterly check moment, and logRecheckTime stores
 * it for the current time; onLogout clears both values. A notice counter rises to at most 2
 * through logShowingVVIPNotice and is reset by logNoticeDialogIsShown. shouldPlayFrameAnimation
 * returns true only while the counter is at most 1.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import java.util.Calendar

object ShpVvipUtils {

    private const val DATA_READY_DAY_OF_MONTH = 10
    private const val DATA_READY_HOUR_OF_DAY = 18

    /**
     * quarter = 1: Jan, 2: April, 3: July, 4: Oct
     */
    private fun getCheckDateForQuarter(quarter: Int, baseMilliseconds: Long): Calendar {
        val checkDateCal = Calendar.getInstance()
        checkDateCal.timeInMillis = baseMilliseconds

        when (quarter) {
            1 -> checkDateCal.set(Calendar.MONTH, Calendar.JANUARY)
            2 -> checkDateCal.set(Calendar.MONTH, Calendar.APRIL)
            3 -> checkDateCal.set(Calendar.MONTH, Calendar.JULY)
            4 -> checkDateCal.set(Calendar.MONTH, Calendar.OCTOBER)
        }

        checkDateCal.set(Calendar.DAY_OF_MONTH, DATA_READY_DAY_OF_MONTH)
        checkDateCal.set(Calendar.HOUR_OF_DAY, DATA_READY_HOUR_OF_DAY)
        checkDateCal.set(Calendar.MINUTE, 0)
        checkDateCal.set(Calendar.SECOND, 0)
        checkDateCal.set(Calendar.MILLISECOND, 0)
        return checkDateCal
    }

    fun isVVIPLastQuarter(): Boolean {
        return ShpPreferenceUtils.getIsVVIPMemberCacheStatus()
    }

    fun logNoticeDialogIsShown() {
        ShpPreferenceUtils.showVVIPNoticeAbnormalCount = 0
    }

    fun logRecheckTime() {
        ShpPreferenceUtils.recheckVVIPStatusTimestamp = nextTimeMillisToRecheckStatus(System.currentTimeMillis())
    }

    fun logShowingVVIPNotice() {
        val abnormalCount = ShpPreferenceUtils.showVVIPNoticeAbnormalCount
        // Increments only from 0 or 1, so the stored count stops at 2.
        if (abnormalCount <= 1) {
            ShpPreferenceUtils.showVVIPNoticeAbnormalCount = abnormalCount + 1
        }
    }

    /**
     * Returns the next quarterly check time (the 10th at 18:00 of Jan, April, July or Oct)
     * for the given time, with the date first shifted back by the data-ready delay.
     */
    fun nextTimeMillisToRecheckStatus(milliseconds: Long): Long {
        val checkDateCal = Calendar.getInstance()
        checkDateCal.timeInMillis = milliseconds

        // The copy keeps only the calendar date: clear() drops the time fields before the year,
        // month and day are set.
        val copy = checkDateCal.clone() as Calendar
        copy.clear()
        copy.set(
            checkDateCal.get(Calendar.YEAR),
            checkDateCal.get(Calendar.MONTH),
            checkDateCal.get(Calendar.DAY_OF_MONTH)
        )
        // Example: a time before 18:00 on April 10 shifts back to March 31 (index 2) and yields
        // April 10 18:00 the same day. A time at or after 18:00 shifts to April 1 and yields July
        // 10.
        copy.add(
            Calendar.DAY_OF_MONTH,
            if (checkDateCal.get(Calendar.HOUR_OF_DAY) >= DATA_READY_HOUR_OF_DAY) -9 else -10
        )

        return when {
            // Month indices start at 0, so below 3 means January to March of the shifted date.
            copy.get(Calendar.MONTH) < 3 ->
                getCheckDateForQuarter(2, milliseconds).timeInMillis
            copy.get(Calendar.MONTH) < 6 ->
                getCheckDateForQuarter(3, milliseconds).timeInMillis
            copy.get(Calendar.MONTH) < 9 ->
                getCheckDateForQuarter(4, milliseconds).timeInMillis
            else -> {
                // This case covers shifted dates in October to December. If the shifted date is
                // still in the base year, January 10 moves to the next year; for example, October
                // 20 10:00 becomes January 10 18:00 of the next year.
                val cal = getCheckDateForQuarter(1, milliseconds)
                // If the shift crossed into the previous year, no year is added. For example,
                // January 9 at 20:00 shifts to December 31 and yields January 10 18:00 of the same
                // year.
                if (cal.get(Calendar.YEAR) == copy.get(Calendar.YEAR)) {
                    cal.add(
                        Calendar.YEAR,
                        1
                    )
                }
                cal.timeInMillis
            }
        }
    }

    fun onLogout() {
        // Clearing the timestamp to 0 as well leaves nothing from the previous session's schedule.
        ShpPreferenceUtils.setIsVVIPMemberCacheStatus(false)
        ShpPreferenceUtils.recheckVVIPStatusTimestamp = 0
    }

    fun setIsVVIPLastQuarter(enable: Boolean) {
        ShpPreferenceUtils.setIsVVIPMemberCacheStatus(enable)
    }

    fun shouldPlayFrameAnimation(): Boolean {
        return ShpPreferenceUtils.showVVIPNoticeAbnormalCount <= 1
    }
}
