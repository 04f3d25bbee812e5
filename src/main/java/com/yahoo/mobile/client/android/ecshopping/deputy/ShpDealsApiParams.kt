/*
 * Builds query parameters for a deals request: paging, module and bucket ids, an optional category
 * filter and a time window in epoch seconds. The first constructor picks the window from the deal
 * type, the second only sets the module and paging, and setCategory can be chained after either.
 * The companion reports whether a stored deals cache timestamp is more than five minutes old.
 */
package com.yahoo.mobile.client.android.ecshopping.deputy

import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import java.util.Calendar
import java.util.concurrent.TimeUnit

class ShpDealsApiParams {
    var startTime: Long = 10
    var endTime: Long = 0
    var offset: Int = 0
    var count: Int = 0
    var requestId: String = ""
    var bucketId: String = "ga"
    var moduleId: String = "discovery"
    var categoryIds: String? = ""
    var categoryLevel : Int = 0


    /**
     * Ignores the call unless the ids are non-empty and the level is above zero, so the defaults
     * stay in place; it returns this for chaining.
     */
    fun setCategory(@IntRange(from = 0) categoryLevel: Int, categoryIds: String?): ShpDealsApiParams {
        if (!categoryIds.isNullOrEmpty() && categoryLevel > 0) {
            this.categoryLevel = categoryLevel
            this.categoryIds = categoryIds
        }
        return this
    }

    private fun initMipParams() {
        //end time
        val calendarEnd = Calendar.getInstance()

        var dayOfWeek = calendarEnd.get(Calendar.DAY_OF_WEEK)
        val endDate = intArrayOf(-8, -2, -3, -4, -5, -6, -7, -8)
        val hours = calendarEnd.get(Calendar.HOUR_OF_DAY)
        val minutes = calendarEnd.get(Calendar.MINUTE)
        // The test amounts to hours >= 10. Example: on Sunday (DAY_OF_WEEK 1) at 11:00 the shift
        // is endDate[1] = -2 days, while at 09:00 it is endDate[0] - 1 = -9 days.
        if (hours > 10 || hours == 10 && minutes >= 0) {
            calendarEnd.add(Calendar.DAY_OF_YEAR, endDate[dayOfWeek])
        } else {
            calendarEnd.add(Calendar.DAY_OF_YEAR, endDate[--dayOfWeek] - 1)
        }
        // End Time: start of the computed day
        calendarEnd.clear(Calendar.HOUR_OF_DAY)
        calendarEnd.clear(Calendar.HOUR)
        calendarEnd.clear(Calendar.AM_PM)
        calendarEnd.clear(Calendar.MINUTE)
        calendarEnd.clear(Calendar.SECOND)
        calendarEnd.clear(Calendar.MILLISECOND)
        endTime = calendarEnd.timeInMillis / 1000
    }

    private fun initNewlyMipParams() {
        offset = 1
        count = 150

        val calendarEnd = Calendar.getInstance()
        endTime = calendarEnd.timeInMillis / 1000
        // The window is the 24 hours ending now; the offset and count passed to the constructor
        // are overwritten with 1 and 150.
        startTime = endTime - TimeUnit.DAYS.toSeconds(1)
    }

    companion object {
        fun isDealsCacheExpired(): Boolean {
            val dealsCacheTimestampInMills =
                ShpPreferenceUtils.dailyDealsCacheTimestamp

            // Zero means no timestamp is stored, which counts as expired; otherwise expiry comes
            // five minutes later, so a timestamp of 1,000,000 ms expires at 1,300,000 ms.
            if (dealsCacheTimestampInMills == 0L) {
                return true
            }

            return (System.currentTimeMillis()) >= (dealsCacheTimestampInMills + TimeUnit.MINUTES.toMillis(5))
        }

    }

    constructor(
        dealType: ShpConstants.DealType,
        offset: Int = 1,
        count: Int = 20
    ){
        this.offset = offset
        this.count = count
        // Offset and count are set before the init calls, so an init method can override them; any
        // other deal type keeps the default time fields.
        if (ShpConstants.DealType.TOTAL_MIP == dealType) {
            initMipParams()
        }else if(ShpConstants.DealType.NEWLY_MIP == dealType ){
            initNewlyMipParams()
        }
    }

    constructor(moduleId: String, offset: Int, count: Int){
        this.moduleId = moduleId
        this.offset = offset
        this.count = count
    }
}
