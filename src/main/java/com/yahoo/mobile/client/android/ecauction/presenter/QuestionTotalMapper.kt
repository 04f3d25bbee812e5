package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions
import io.reactivex.functions.Function

/**
 * Keeps only the total count from the question list; a missing total counts as 0.
 */
internal object QuestionTotalMapper : Function<ECListingQAQuestions, Int> {
    override fun apply(it: ECListingQAQuestions): Int {
        return it.total ?: 0
    }
}
