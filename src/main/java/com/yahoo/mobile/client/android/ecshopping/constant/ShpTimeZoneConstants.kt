/*
 * Reads the system default time zone once, when the object is first accessed, so later device zone
 * changes are not reflected.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

import org.threeten.bp.ZoneId

object ShpTimeZoneConstants {
    val zoneID: ZoneId = ZoneId.systemDefault()
}
