/*
 * Request body that wraps a required join-conditions object for a channel update.
 */
package com.yahoo.mobile.client.android.tripledots.model

data class PapiUpdateJoinConditionsRequest(
    val joinConditions: PapiChannelJoinConditions
)
