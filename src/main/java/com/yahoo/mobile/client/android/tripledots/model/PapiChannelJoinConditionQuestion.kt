package com.yahoo.mobile.client.android.tripledots.model

/**
 * Represents a question entity in channel join conditions.
 *
 * Sample JSON:
 * ```
 * {
 *   "question": String
 * }
 * ```
 *
 * @property question The question text.
 */
data class PapiChannelJoinConditionQuestion(
    val question: String? = null
)
