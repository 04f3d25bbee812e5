/*
 * Holds partner details (a name, a chat room id and name, a live id and replay ids) as a
 * Parcelable. The fields are var, so callers can change them after creation.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@Keep
@StabilityInferred(parameters = 0)
@Parcelize
data class PartnerProperties(
    var name: String? = null,
    var chatRoomId: String? = null,
    var chatRoomName: String? = null,
    var liveId: String? = null,
    var replayIds: List<String>? = null
): Parcelable
