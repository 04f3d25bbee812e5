package com.yahoo.mobile.client.android.tripledots.model

/**
 * Represents a password entity for channel creation or update.
 *
 * Sample JSON:
 * ```
 * {
 *   "question": String,
 *   "answer": String
 * }
 * ```
 *
 * @property question Password question.
 * @property answer Password answer.
 */
data class PapiCreateChannelPassword(
    val question: String? = null,
    val answer: String? = null
)
