package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo

/**
 * The number of image and video messages in [messages] whose media is already uploaded (has its
 * remote url), used to scale the upload progress over all media of a batch.
 */
internal fun getNumberOfCompleteMessages(messages: List<TDSMessage>): Int = messages.count { message ->
    when (val content = message.content) {
        is TDSMessageContentVideo -> !content.src?.url.isNullOrEmpty()
        is TDSMessageContentImage -> !content.origin?.url.isNullOrEmpty()
        else -> false
    }
}
