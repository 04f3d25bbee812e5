/*
 * Holds optional timer text, a countdown end time and styled text; each may be null.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.text.SpannableStringBuilder

data class AucBidTimerUiModel(
    val timeText: String?,
    val countDownEndTime: Long?,
    val stringBuilder: SpannableStringBuilder?
)
