package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import kotlinx.parcelize.Parcelize

/**
 * A coupon of a biz connect entity sent as a message. endTime is the coupon's redeem end time in
 * epoch seconds, as a string; status and acquireStartTs are set after construction.
 */
@Parcelize
data class TDSMessageContentBizConnectCoupon(
    val id: String,
    val title: String,
    val endTime: String? = null,
    val image: Image? = null,
    val buttons: List<Button>? = null
) : TDSMessageContent(), Parcelable {

    var status: BizConnectCoupon.Status? = null
    var acquireStartTs: String? = null

    override val messageType: TDSMessageType
        get() = TDSMessageType.BIZCONNECT_COUPON

    override val version: String
        get() = "1"

    override fun displayText(isSentByMe: Boolean, senderTitle: String?): String = title

    internal override fun createReplyMessageMetaData(): ReplyMessageMetaData {
        return ReplyMessageMetaData(title, image?.thumbnail?.url)
    }

    /**
     * The coupon image in its original, smallest (thumbnail) and largest (src) sizes.
     */
    @Parcelize
    data class Image(
        val origin: TDSImage? = null,
        val thumbnail: TDSImage? = null,
        val src: TDSImage? = null,
        val pixelframeId: String? = null
    ) : Parcelable

    /**
     * An action button; type names the action, e.g. "acquireCoupon".
     */
    @Parcelize
    data class Button(
        val type: String? = null,
        val title: String? = null,
        val link: String? = null
    ) : Parcelable
}
