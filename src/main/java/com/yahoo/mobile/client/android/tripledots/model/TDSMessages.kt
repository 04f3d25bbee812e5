/*
 * Bundles a page of messages with its pagination info, parcelable between Android components.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSMessages(
    var messages: List<TDSMessage>? = null,
    val pagination: TDSPagination?
): Parcelable
