/*
 * Named pattern strings whose value is given to ECSuperInstant.format; HH means 24-hour time.
 */
package com.yahoo.mobile.client.android.libs.ecmix.time

internal enum class ECSuperDateFormatPattern(val value: String) {
    YMD("yyyy/MM/dd"),
    YMD_HM("yyyy/MM/dd HH:mm"),
    YMD_HMS("yyyy/MM/dd HH:mm:ss"),
    YMD_HM_WITH_NEW_LINE("yyyy/MM/dd\nHH:mm:ss"),
    MM_DD("MM/dd"),
    MD("M/d"),
    HM("HH:mm")
}
