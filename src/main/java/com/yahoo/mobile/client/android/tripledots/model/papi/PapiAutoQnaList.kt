/*
 * Wraps an optional list of question-and-answer entries under qnaList.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiAutoQnaList (
        val qnaList: List<PapiAutoQna>? = null
)
