/*
 * Holds a listing shared in chat: id, title, price, type, url and a list of images, each with an
 * optional origin and thumbnail. Display text comes from string resources. Reply metadata uses the
 * title and the first image's thumbnail.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSMessageContentListing(
    var id: String? = null,
    var title: String? = null,
    var images: List<ListingImage>? = null,
    var price: String? = null,
    var type: String? = null,
    var url: String? = null
) : TDSMessageContent(), Parcelable {

    /**
     * value keeps its exact casing, so "Main" does not equal "main" in a string comparison.
     */
    enum class Type(val value: String) {
        BASIC("basic"),
        BID("bid"),
        MAIN("Main")
    }

    @Parcelize
    data class ListingImage(
        var origin: TDSImage? = null,
        var thumbnail: TDSImage? = null
    ) : Parcelable

    override val version = "1"

    override val messageType = TDSMessageType.LISTING

    override fun displayText(isSentByMe: Boolean, senderTitle: String?): String {
        return if (isSentByMe) {
            string(R.string.tds_channel_list_sent_display_text_listing)
        } else {
            // A null sender title becomes an empty string.
            string(R.string.tds_channel_list_received_display_text_listing, senderTitle ?: "")
        }
    }

    /**
     * imageUrl is null when images is null or empty, or when the first image lacks a thumbnail.
     * Later images are never consulted.
     */
    override fun createReplyMessageMetaData(): ReplyMessageMetaData {
        return ReplyMessageMetaData(
            description = title,
            imageUrl = images?.firstOrNull()?.thumbnail?.url)
    }
}
