/*
 * Wraps one PapiChannelJoinConditions value as a data class payload.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiUpdateJoinConditionsRequest(
    val joinConditions: PapiChannelJoinConditions
)
