/*
 * Models a carousel chat message as a title plus a list of blocks, each carrying optional text, a
 * link, an image and buttons, with nested types parceled by Parcelize and JSON-mapped through Gson
 * annotations. The title serves as both the display text and the reply preview.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSMessageContentCarousel (
        val title: String,
        val theme: String? = "textimage",
        val blocks: List<Block>
) : TDSMessageContent(), Parcelable {

    override val messageType: TDSMessageType
        get() = TDSMessageType.CAROUSEL

    /**
     * Returns the carousel title unchanged whoever sent it; both parameters are ignored.
     */
    override fun displayText(isSentByMe: Boolean, senderTitle: String?): String = title

    override val version: String
        get() = "1"

    @Parcelize
    data class Block(
            val title: String? = null,
            val subtitle: String? = null,
            var link: String? = null,
            val linkId: String? = null,
            val price: String? = null,
            val specialTag: String? = null,
            var image: Image? = null,
            var buttons: List<Button>? = null,
            @SerializedName("id")
            val pixelframeId: String? = null
    ) : Parcelable

    @Parcelize
    data class Button(
            val title: String? = null,
            var link: String? = null,
            val linkId: String? = null
    ) : Parcelable

    @Parcelize
    data class Image(
            var origin: TDSImage? = null,
            var thumbnail: TDSImage? = null,
            var src: TDSImage? = null
    ) : Parcelable

    /**
     * Reply metadata carries only the title, not block contents.
     */
    internal override fun createReplyMessageMetaData(): ReplyMessageMetaData {
        return ReplyMessageMetaData(title)
    }
}
