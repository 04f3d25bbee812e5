/*
 * Carries listing questions, a total count and errors; every field is nullable and defaults to
 * null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECListingQAQuestions(
    val qna: List<ECListingQAQuestion>? = null,
    val total: Int? = null,
    val error: List<ECError>? = null
) : Parcelable
