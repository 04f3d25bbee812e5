/*
 * Holds a store's question with its answers, plus the store, and gives index-based access to the
 * answers by walking qna, then answers, then answer.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

@StabilityInferred(parameters = 0)
class ShpStoreQna : GsonDataModel() {
    /**
     * Private setters leave both properties read-only outside the class.
     */
    var qna: Question? = null
        private set
    var store: ShpStore? = null
        private set

    @StabilityInferred(parameters = 1)
    class Answer {
        val msgId: String? = null
        val content: String? = null
        val createTime: Long = 0
    }

    @StabilityInferred(parameters = 0)
    class AnswerList {
        val answer: List<Answer>? = null
    }

    @StabilityInferred(parameters = 0)
    class Question {
        val answers: AnswerList? = null
        val msgId: String? = null
        val title: String? = null
        val content: String? = null
        val createTime: Long = 0
    }

    fun getAnswer(index: Int): Answer? {
        val answerList = qna?.answers?.answer
        // getOrNull gives null for an index out of range, such as -1 or the count itself.
        return answerList?.getOrNull(index)
    }
    fun getAnswerCount(): Int {
        // Zero when any link in the chain is null.
        return qna?.answers?.answer?.size ?: 0
    }
}
