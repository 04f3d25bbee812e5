/*
 * Models a sign-in log with three optional sections, of which only the sherpaMobileLog status is
 * read, by isOK.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class UserSignInLog(
    val auctionAppTag: AuctionAppTag?,
    val nevecMemberData: NevecMemberData?,
    val sherpaMobileLog: SherpaMobileLog?,
) {
    @Keep
    class AuctionAppTag

    @Keep
    class NevecMemberData

    @Keep
    data class SherpaMobileLog(
        val status: Status?,
    ) {
        @Keep
        data class Status(
            val code: Int? = null,
            val message: String? = null,
        )
    }

    /**
     * The status code is ignored; a message of "OK" gives true, while a null anywhere along the
     * chain gives false.
     */
    fun isOK() = sherpaMobileLog?.status?.message?.equals("ok", ignoreCase = true) == true
}
