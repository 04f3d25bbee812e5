/*
 * Holds the text of one question, which is nullable and null by default.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiChannelJoinConditionQuestion(val question: String? = null)
