/*
 * Models one question thread on a listing for Gson parsing and parceling, tying the buyer, seller,
 * question, answers and reply status together.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECListingQAQuestion(
        val replyTime: Long? = null,

        var status: Status? = null,

        val buyer: ECBuyer? = null,

        val answer: List<ECAnswer>? = null,

        val seller: ECSeller? = null,

        val question: ECQuestion? = null,

        val listing: ECListing? = null,

        val error: List<ECError>? = null
): Parcelable {

    enum class Status(val value: String) {
        @SerializedName("no_reply") NO_REPLY("no_reply"),
        @SerializedName("reply") REPLY("reply"),
        /**
         * Gson maps an empty status string to NULL rather than leaving status null.
         */
        @SerializedName("") NULL("")
    }
}
