package com.yahoo.mobile.client.android.ecshopping.models.membership

import java.util.Date

import kotlin.jvm.JvmField

/**
 * Kimochi point information of a member.
 *
 * @property point current points, -1 if unknown
 * @property expiringPoints points that are going to expire, -1 if unknown
 * @property nextExpiryTime time when the expiring points expire
 */
data class Kimochi(
    @JvmField val point: Int = -1,
    @JvmField val expiringPoints: Int = -1,
    @JvmField val nextExpiryTime: Date? = null
) {
    /**
     * NOT_FOUND holds every default, so point and expiringPoints are -1 and nextExpiryTime is
     * null; compare against it to detect missing data.
     */
    companion object {
        @JvmField
        val NOT_FOUND = Kimochi()
    }
}
