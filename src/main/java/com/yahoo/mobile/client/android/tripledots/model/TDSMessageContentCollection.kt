/*
 * A collection chat message made of a title and a list of blocks, where each block may carry an
 * image with full and thumbnail versions, a link and ids. Reply previews pair a fixed subtitle
 * string with the first block's thumbnail URL, while list previews show only the title.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSMessageContentCollection(
    val title: String,
    val theme: String? = null,
    val blocks: List<Block>,
    val notificationTitle: String? = null
) : TDSMessageContent(), Parcelable {

    @Parcelize
    data class Block(
        var image: Image? = null,
        var link: String? = null,
        val linkId: String? = null,
        @SerializedName("id")
        val pixelframeId: String? = null
    ) : Parcelable

    @Parcelize
    data class Image(
        var src: TDSImage? = null,
        var thumbnail: TDSImage? = null
    ) : Parcelable

    /**
     * The image URL is null when blocks is empty or the first block lacks an image, thumbnail or
     * URL.
     */
    override fun createReplyMessageMetaData() = ReplyMessageMetaData(
        description = string(R.string.tds_message_bubble_collection_subtitle),
        imageUrl = blocks.firstOrNull()?.image?.thumbnail?.url
    )

    /**
     * The title is returned whoever sent the message.
     */
    override fun displayText(isSentByMe: Boolean, senderTitle: String?) = title

    override val version: String
        get() = "1"

    override val messageType: TDSMessageType
        get() = TDSMessageType.COLLECTION
}
