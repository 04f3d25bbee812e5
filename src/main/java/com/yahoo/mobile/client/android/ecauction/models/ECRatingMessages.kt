/*
 * Wraps a list of rating messages that defaults to empty; unlike the other models, it is not
 * Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECRatingMessages(
    var cannedRatingMessages: List<ECRatingMessage> = emptyList()
) {
}
