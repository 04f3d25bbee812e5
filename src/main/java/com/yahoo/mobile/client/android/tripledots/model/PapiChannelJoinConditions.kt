package com.yahoo.mobile.client.android.tripledots.model

/**
 * Represents the channel join conditions entity.
 *
 * Sample JSON:
 * ```
 * {
 *   "enableCheck": Boolean,
 *   "password": {"question": String, "answer": String},
 *   "questions": [{"question": String}]
 * }
 * ```
 *
 * @property enableCheck Indicates whether conditions are enabled. Valid values: `true` / `false`. Default: `false`.
 * @property password (Optional) The channel password.
 * @property questions (Optional) A list of questions users must answer to join.
 */
data class PapiChannelJoinConditions(
    val enableCheck: Boolean? = false,
    val password: PapiCreateChannelPassword? = null,
    val questions: List<PapiChannelJoinConditionQuestion>? = null
)
