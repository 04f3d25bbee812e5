/*
 * Groups the join checks: enableCheck defaults to false but is nullable, while password and
 * questions default to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.tripledots.model.PapiCreateChannelPassword

data class PapiChannelJoinConditions(
    val enableCheck: Boolean? = false,
    val password: PapiCreateChannelPassword? = null,
    val questions: List<PapiChannelJoinConditionQuestion>? = null
)
