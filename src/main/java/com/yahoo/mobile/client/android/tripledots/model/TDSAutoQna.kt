/*
 * Holds one question and its answer, plain or rich, with owner, asker and rank data; Gson also
 * reads the owner from a "userId" key, and isValid logs any record missing required fields.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.tripledots.TDSLog
import kotlinx.parcelize.Parcelize

/**
 * Rich QnA data containing 1 question and 1 answer.
 */
@Parcelize
data class TDSAutoQna(
    var answer: String? = null,
    var appId: String? = null,
    @SerializedName(value = "qnaOwner", alternate = ["userId"]) var qnaOwner: String? = null,
    var askerId: String? = null,
    var createdTs: String? = null,
    var qnaId: String? = null,
    var question: String? = null,
    var rank: Float? = null,
    var richAnswer: List<TDSRichContent>
) : Parcelable {
    fun isValid(): Boolean {
        // Since && binds tighter than ||, a record fails when both answer is null and richAnswer
        // is empty, or when createdTs, qnaId, qnaOwner or question is null; a null answer with one
        // rich item still passes.
        val isNotEmpty = !(answer == null && richAnswer.isEmpty() || createdTs == null || qnaId == null
                || qnaOwner == null || question == null)
        if (!isNotEmpty) {
            TDSLog.e(TAG, "isValid(): $isNotEmpty")
        }
        return isNotEmpty
    }

    companion object {
        private val TAG = TDSAutoQna::class.java.simpleName
    }
}
