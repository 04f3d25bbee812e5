/*
 * Holds one seal's cheer text, check-in date and animation flag; the date and flag can be changed
 * after creation.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class CheckInSeal (
    val cheer : String? = null,
    var checkInDate : String? = null,
    var needAnimate : Boolean = false
) {
    /**
     * A null date and an empty date both count as having no timestamp.
     */
    fun hasCheckInTimestamp(): Boolean = !checkInDate.isNullOrEmpty()
}
