/*
 * Parcelable bundle of a channel id and the messages handed to the draft bubble editor.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import kotlinx.parcelize.Parcelize

@Parcelize
class DraftBubbleEditorFragmentConfig(
    val channelId: String,
    val messageList: List<TDSMessage>
) : Parcelable
