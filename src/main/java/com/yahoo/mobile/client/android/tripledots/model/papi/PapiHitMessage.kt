/*
 * Groups one type's hit messages with their total result count.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import kotlinx.parcelize.Parcelize

/**
 * resultsTotal has no default, so every constructor call must pass it.
 */
@Parcelize
data class PapiHitMessage(
        var type: String? = null,
        var messages: List<TDSMessage>? = null,
        val resultsTotal: Int
) : Parcelable
