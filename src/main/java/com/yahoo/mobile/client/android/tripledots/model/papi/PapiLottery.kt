package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 * A lottery event as the lottery API returns it. The *Ts fields are ISO times and the *Uts fields
 * epoch times; status is the raw status value ("init", "start", ...).
 */
data class PapiLottery(
    val appId: String? = null,
    val autoDraw: Boolean? = null,
    val autoSendNotification: Boolean? = null,
    val createdTs: String? = null,
    val createdUts: Long? = null,
    val creatorId: String? = null,
    val channelId: String? = null,
    val cancelReason: String? = null,
    val linkedId: String? = null,
    val deadlineTs: String? = null,
    val deadlineUts: Long? = null,
    val description: String? = null,
    val id: String? = null,
    val rules: List<Rule>? = null,
    val serviceId: String? = null,
    val status: String? = null,
    val title: String? = null,
    val userIds: List<String>? = null,
    val winners: List<Winner>? = null
) {
    data class Rule(
        val order: Int? = null,
        val quantity: Int? = null,
        val rewardName: String? = null
    )

    data class Winner(
        val appId: String? = null,
        val createdUts: Long? = null,
        val eventId: String? = null,
        val order: Int? = null,
        val userId: String? = null,
        val nickName: String? = null
    )
}
