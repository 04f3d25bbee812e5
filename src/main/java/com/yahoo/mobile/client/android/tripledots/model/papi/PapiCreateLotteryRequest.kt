/*
 * Builds the body that creates a lottery event from a [TDSLottery], copying its fields one to one
 * and turning each of its rules into a [Rule]. The service id falls back to "im" both as the
 * constructor default and inside [create].
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.tripledots.model.TDSLottery

/**
 * The body that creates a lottery event; deadlineUts is the draw time in epoch seconds.
 */
class PapiCreateLotteryRequest(
    val serviceId: String = "im",
    val title: String?,
    val description: String?,
    val deadlineUts: Long?,
    val autoDraw: Boolean?,
    val autoSendNotification: Boolean?,
    val rules: List<Rule>?
) {
    class Rule(
        val order: Int?,
        val quantity: Int?,
        val rewardName: String?
    )

    companion object {
        fun create(lottery: TDSLottery): PapiCreateLotteryRequest {
            // A lottery whose rule list is null gives null rules rather than an empty list. Gson
            // leaves null fields out by default, so the rules key is then absent from the body.
            return PapiCreateLotteryRequest(
                serviceId = lottery.serviceId ?: "im",
                title = lottery.title,
                description = lottery.description,
                deadlineUts = lottery.deadlineUts,
                autoDraw = lottery.autoDraw,
                autoSendNotification = lottery.autoSendNotification,
                rules = lottery.rule?.map { Rule(it.order, it.quantity, it.rewardName) }
            )
        }
    }
}
