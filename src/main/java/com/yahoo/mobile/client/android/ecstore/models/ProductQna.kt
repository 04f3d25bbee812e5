/*
 * Holds optional questions and a separately stored totalCount.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ProductQna(
        @JvmField
        val questions: ProductQuestions? = null,
        @JvmField
        val totalCount: Int = 0
) {
    /**
     * True only for a non-null, non-empty question list; totalCount plays no part.
     */
    fun isNotEmpty(): Boolean {
        return if (questions == null || questions.question == null) {
            false
        } else !questions.question.isEmpty()
    }
}
