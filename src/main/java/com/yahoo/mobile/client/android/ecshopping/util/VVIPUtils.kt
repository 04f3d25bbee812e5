package com.yahoo.mobile.client.android.ecshopping.util

import java.util.Calendar
import kotlin.jvm.JvmStatic

object VVIPUtils {

    // Day of month and hour of day when a quarter's data is ready
    private const val DATA_READY_DAY_OF_MONTH = 10
    private const val DATA_READY_HOUR_OF_DAY = 18

    @JvmStatic
    fun isVVIPLastQuarter(): Boolean {
        return PreferenceUtils.getIsVVIPMemberCacheStatus()
    }

    fun logShowingVVIPNotice() {
        // Already shown VVIP notice, and the animation is abnormal
        val count = PreferenceUtils.getShowVVIPNoticeAbnormalCount()
        // The count stops growing at 2, and the frame animation plays only while it is at most 1.
        if (count <= 1) {
            PreferenceUtils.setShowVVIPNoticeAbnormalCount(count + 1)
        }
    }

    fun shouldPlayFrameAnimation(): Boolean {
        return (PreferenceUtils.getShowVVIPNoticeAbnormalCount() <= 1)
    }

    fun logNoticeDialogIsShown() {
        PreferenceUtils.setShowVVIPNoticeAbnormalCount(0)
    }

    /**
     * Stores the next time at which the VVIP status should be rechecked.
     */
    fun logRecheckTime() {
        PreferenceUtils.setRecheckVVIPStatusTimestamp(
                nextTimeMillisToRecheckStatus(System.currentTimeMillis()))
    }

    fun setIsVVIPLastQuarter(isVVIPLastQuarter: Boolean) {
        PreferenceUtils.setIsVVIPMemberCacheStatus(isVVIPLastQuarter)
    }

    fun onLogout() {
        // After logout, we should clear cached status
        PreferenceUtils.setIsVVIPMemberCacheStatus(false)
        PreferenceUtils.setRecheckVVIPStatusTimestamp(0L)
    }

    /**
     * The year and the fields not set below come from baseTimeMillis. A quarter outside 1..4
     * leaves the month unchanged.
     */
    private fun getCheckDateForQuarter(quarter: Int, baseTimeMillis: Long): Calendar {
        val checkDate = Calendar.getInstance()
        checkDate.timeInMillis = baseTimeMillis

        when (quarter) {
            1 -> checkDate.set(Calendar.MONTH, Calendar.JANUARY)
            2 -> checkDate.set(Calendar.MONTH, Calendar.APRIL)
            3 -> checkDate.set(Calendar.MONTH, Calendar.JULY)
            4 -> checkDate.set(Calendar.MONTH, Calendar.OCTOBER)
        }
        checkDate.set(Calendar.DATE, DATA_READY_DAY_OF_MONTH)
        checkDate.set(Calendar.HOUR_OF_DAY, DATA_READY_HOUR_OF_DAY)
        checkDate.set(Calendar.MINUTE, 0)
        checkDate.set(Calendar.SECOND, 0)
        checkDate.set(Calendar.MILLISECOND, 0)

        return checkDate
    }

    /**
     * Returns the time after startTimeMillis at which the VVIP status should be rechecked.
     */
    fun nextTimeMillisToRecheckStatus(startTimeMillis: Long): Long {
        val startDate = Calendar.getInstance()
        startDate.timeInMillis = startTimeMillis

        // Get startDate's YYYY/MM/DD as currentTimeDate
        val currentTimeDate = startDate.clone() as Calendar
        // clear() drops the time of day, so only year, month and date remain.
        currentTimeDate.clear()
        currentTimeDate.set(startDate.get(Calendar.YEAR),
                startDate.get(Calendar.MONTH),
                startDate.get(Calendar.DATE))

        // Shift back by the data-ready offset, so a date before the data is ready
        // still counts as part of the previous quarter
        currentTimeDate.add(Calendar.DATE, when {
            // Data is ready on day 10 at 18:00. A start of Apr 10 17:00 shifts back 10 days to Mar
            // 31, giving Apr 10 18:00. A start of Apr 10 18:00 shifts back 9 days to Apr 1, giving
            // Jul 10 18:00.
            startDate.get(Calendar.HOUR_OF_DAY) >= DATA_READY_HOUR_OF_DAY -> 1 - DATA_READY_DAY_OF_MONTH
            else -> -DATA_READY_DAY_OF_MONTH
        })

        return (when {
            currentTimeDate.get(Calendar.MONTH) < Calendar.APRIL -> {
                getCheckDateForQuarter(2, startTimeMillis)
            }
            currentTimeDate.get(Calendar.MONTH) < Calendar.JULY -> {
                getCheckDateForQuarter(3, startTimeMillis)
            }
            currentTimeDate.get(Calendar.MONTH) < Calendar.OCTOBER -> {
                getCheckDateForQuarter(4, startTimeMillis)
            }
            else -> {
                // A start of Dec 20 shifts to Dec 10 of the same year, so the check moves to Jan
                // 10 of the next year. A start of Jan 5 shifts to Dec 26 of the previous year, so
                // it stays Jan 10 of the start year.
                getCheckDateForQuarter(1, startTimeMillis).apply {
                    // During the transition of year, we need to put it in the next year
                    if (this.get(Calendar.YEAR) == currentTimeDate.get(Calendar.YEAR)) {
                        add(Calendar.YEAR, 1)
                    }
                }
            }
        }).timeInMillis
    }
}
