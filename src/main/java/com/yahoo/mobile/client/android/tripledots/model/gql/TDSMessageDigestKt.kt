@file:JvmName("TDSMessageDigestKt")

package com.yahoo.mobile.client.android.tripledots.model.gql

import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import java.util.concurrent.TimeUnit

/**
 * A message to preview the digest with: its text (or link) as a text message sent at its time
 * (uts, in seconds); null when the digest has neither.
 */
fun TDSMessageDigest.toTDSMessage(): TDSMessage? {
    val previewText = text ?: link ?: return null
    val time = uts?.let { TimeUnit.SECONDS.toMillis(it) }
    return TDSMessage(
        content = TDSMessageContentText(previewText),
        messageType = TDSMessageType.TEXT.value,
        sendTime = time,
        createdTime = time
    )
}

/**
 * Whether the digest shows a coupon.
 */
fun TDSMessageDigest.hasCoupon(): Boolean = coupon != null

/**
 * Whether the message is a biz-connect coupon.
 */
fun TDSMessage.hasCoupon(): Boolean = content is TDSMessageContentBizConnectCoupon
