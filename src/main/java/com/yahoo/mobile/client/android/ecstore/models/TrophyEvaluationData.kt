/*
 * Wraps one trophy evaluation, which Gson maps from the JSON key "Result".
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class TrophyEvaluationData(
        @JvmField @SerializedName("Result") val result: TrophyEvaluation? = null
)
