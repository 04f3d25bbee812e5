/*
 * Holds one question-and-answer entry; every field is nullable and defaults to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/**
 * Gson reads qnaOwner from either the qnaOwner or userId key, and richAnswer stays an unparsed
 * JsonArray.
 */
class PapiAutoQna (
        val answer: String? = null,
        val appId: String? = null,
        @SerializedName(value = "qnaOwner", alternate = ["userId"])
        val qnaOwner: String? = null,
        val askerId: String? = null,
        val createdTs: String? = null,
        val qnaId: String? = null,
        val question: String? = null,
        val rank: Float? = null,
        val richAnswer: JsonArray? = null
)
