/*
 * Models a lottery as a parcelable object whose fields are all nullable, with nested types for its
 * status, prize rules, winners and display rows. getRulesAsResult and getWinnersList flatten the
 * rules and winners into lists of Result rows, each tagged by a Type. clone copies the whole
 * lottery by round-tripping it through a Parcel. isOwner compares creatorId with a given user id
 * or the current user's id.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.utils.isSameUserId
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSLottery constructor(var appId: String? = null,
                                  var autoDraw: Boolean? = null,
                                  var autoSendNotification: Boolean? = null,
                                  var createdTs: String? = null,
                                  var createdUts: Long? = null,
                                  var creatorId: String? = null,
                                  var channelId: String? = null,
                                  var cancelReason: String? = null,
                                  var linkedId: String? = null,
                                  var deadlineTs: String? = null,
                                  var deadlineUts: Long? = null,
                                  var description: String? = null,
                                  var id: String? = null,
                                  var rule: List<Rule>? = null,
                                  var serviceId: String? = null,
                                  var status: Status? = null,
                                  var title: String? = null,
                                  var userIds: List<String>? = null,
                                  var winners: List<Winner>? = null) : Parcelable {

    /**
     * value is the raw status string, and each SerializedName uses the same string so Gson maps it
     * to the constant; text is resolved through string() once, when the enum constants are
     * created.
     */
    enum class Status constructor(val value: String, val text: String) {
        @SerializedName("init")
        INIT("init", string(R.string.tds_lottery_event_status_init)),
        @SerializedName("start")
        START("start", string(R.string.tds_lottery_event_status_start)),
        @SerializedName("done")
        DONE("done", string(R.string.tds_lottery_event_status_done)),
        @SerializedName("fail")
        FAIL("fail", string(R.string.tds_lottery_event_status_fail)),
        @SerializedName("ready")
        READY("ready", string(R.string.tds_lottery_event_status_ready)),
        @SerializedName("cancel")
        CANCEL("cancel", string(R.string.tds_lottery_event_status_cancel))
    }

    @Parcelize
    data class Rule constructor(val order: Int? = null,
                                val quantity: Int? = null,
                                val rewardName: String? = null) : Parcelable

    /**
     * Tags a Result row with the field it carries: Rule rows carry rule, Winner rows carry winner,
     * and Header and EMPTY rows carry neither.
     */
    enum class Type constructor(val value: String) {
        Rule("rule"),
        Winner("winner"),
        Header("header"),
        EMPTY("empty")
    }

    @Parcelize
    data class Result constructor(
            val type: Type? = null,
            val rule: Rule? = null,
            val winner: Winner? = null) : Parcelable {

        /**
         * Rows without a winner return false, because a null userId never equals the non-null
         * winnerId.
         */
        fun isWinner(winnerId: String): Boolean = winner?.userId == winnerId
    }

    @Parcelize
    data class Winner constructor(val appId: String? = null,
                                  val createdUts: Long? = null,
                                  val eventId: String? = null,
                                  val order: Int? = null,
                                  val userId: String? = null,
                                  val nickName: String? = null) : Parcelable

    /**
     * Deep copy made by writing this lottery to a Parcel and reading it back.
     */
    fun clone(): TDSLottery {
        val parcel: Parcel = Parcel.obtain()
        parcel.writeValue(this)
        // The read must start from the beginning; without rewinding, readValue would start at the
        // end of the written data.
        parcel.setDataPosition(0)
        val cloneObj = parcel.readValue(TDSLottery::class.java.classLoader) as TDSLottery
        // Recycling happens only after the copy is read, since the parcel returns to the pool.
        parcel.recycle()
        return cloneObj
    }

    fun getRulesAsResult(): List<Result> = mutableListOf<Result>().apply {
        rule?.forEach { add(Result(type = Type.Rule, rule = it)) }
    }

    fun getWinnersList(): List<Result> {
        return mutableListOf<Result>().apply {
            // The header row is always first, so a lottery with no rules yields a list holding
            // only the header.
            add(0, Result(type = Type.Header))

            // Each rule row is followed by the winners whose order matches it, or by one EMPTY
            // row. For example, rules with order 1 and 2 and winners A and B both at order 1 give
            // Header, Rule 1, A, B, Rule 2, EMPTY. Winners whose order matches no rule are left
            // out.
            rule?.forEach { rule ->
                val winnersResult = winners?.filter { it.order == rule.order }?.map { Result(type = Type.Winner, winner = it) }

                add(Result(type = Type.Rule, rule = rule))

                if (winnersResult == null || winnersResult.isEmpty()) {
                    add(Result(type = Type.EMPTY))
                } else {
                    addAll(winnersResult)
                }
            }
        }
    }

    /**
     * When userId is null, the current profile's registerId is compared instead.
     */
    fun isOwner(userId: String? = null): Boolean = creatorId.isSameUserId(userId
            ?: TDSEnvironment.currentUserProfile?.registerId)

}
