/*
 * Holds a point balance, the points due to expire and the next expiry date.
 */
package com.yahoo.mobile.client.android.ecshopping.models.membership

import java.util.Date

data class ShpKimochi(val point: Int = -1,
                      val expiringPoints: Int = -1,
                      val nextExpiryTime: Date? = null) {
    companion object {
        /**
         * This all-default instance, with -1 counts and a null date, marks a missing record.
         */
        val NOT_FOUND = ShpKimochi()
    }
}
