/*
 * Holds a Yahoo or B2B user and an internal token from which the IM ids derive.
 */
package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.TDSLog
import java.util.Locale

data class TDSUserProfile(
    val yahooUser: TDSYahooUser? = null,
    val b2bUser: TDSB2bUser? = null
) {
    internal var token: Token? = null

    val imUserId: String?
        get() = token?.imUserId

    /**
     * Null without a token; the English locale keeps upper-casing device-independent.
     */
    val registerId: String?
        get() = imUserId?.toUpperCase(Locale.ENGLISH).also { TDSLog.d("TDSUserProfile", "getRegisterId():$it") }
}
