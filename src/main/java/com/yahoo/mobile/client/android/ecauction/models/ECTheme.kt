/*
 * Time-bounded named theme; both checks compare against ECSuperTimeUtils.getCurrentTime(),
 * treating begin and until as reached when equal to it.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

@Keep
data class ECTheme(
    val which: String, val begin: Long, val until: Long
) {

    fun isDateToBegin(): Boolean {
        return begin <= ECSuperTimeUtils.getCurrentTime()
    }

    fun isOutOfDate(): Boolean {
        return until <= ECSuperTimeUtils.getCurrentTime()
    }
}
