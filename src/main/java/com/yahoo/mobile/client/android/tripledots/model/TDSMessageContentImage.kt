/*
 * Holds an image chat message: three server-side images and an id, plus a local file path that is
 * not serialized and exists before the upload finishes. An uploading placeholder carries only the
 * local path. When an upload result arrives, updateImage fills the server fields. Display text and
 * reply metadata come from string resources and the thumbnail URL.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSMessageContentImage(
    var origin: TDSImage? = null,
    var thumbnail: TDSImage? = null,
    var src: TDSImage? = null,
    @SerializedName("id")
    var pixelframeId: String? = null
) : TDSMessageContent(), Parcelable {

    // Local path of the image, used for previewing while it is uploading
    @Transient
    var localImagePath: String? = null

    override val version = "1"

    override val messageType = TDSMessageType.IMAGE

    /**
     * Passes either with all three server images set or with only a local path, so an uploading
     * bubble with every image null still counts as valid.
     */
    override fun isValid() = (origin != null && thumbnail != null && src != null) || localImagePath != null

    override fun displayText(isSentByMe: Boolean, senderTitle: String?): String {
        return if (isSentByMe) {
            string(R.string.tds_channel_list_sent_display_text_image)
        } else {
            // A null sender title becomes an empty string so the format argument is still
            // supplied.
            string(R.string.tds_channel_list_received_display_text_image, senderTitle ?: "")
        }
    }

    override fun createReplyMessageMetaData(): ReplyMessageMetaData {
        return ReplyMessageMetaData(
            description = string(R.string.tds_reply_message_view_image),
            imageUrl = thumbnail?.url)
    }

    /**
     * Non-Success results return early and leave every field as it was. On success, origin and
     * thumbnail are picked by rule, and a rule with no match sets that field to null.
     * localImagePath is never cleared here.
     */
    internal fun updateImage(result: TDSImageUploadResult) {
        if (result !is TDSImageUploadResult.Success) {
            return
        }
        val images = result.image ?: emptyList()
        origin = images.firstOrNull { it.rule == "origin" }
        thumbnail = images.firstOrNull { it.rule == "resize05" }
        // A missing src falls back to TDSImage.noImage, so src is non-null after any successful
        // update.
        src = result.src ?: TDSImage.noImage
        pixelframeId = result.pixelframeId
    }

    companion object {

        /**
         * Builds a sent-by-me bubble for the current registered user before any server image
         * exists, using the placeholder id.
         */
        internal fun createImageUploadingBubble(imagePath: String): MessageBubble {
            val userId = UserProfileRegistry.currentRegisterId

            // We don't have pixelframe image due it's not uploaded yet, fake it with pixelframeId "uploading_faked_id"
            val message = TDSMessageContentImage(null, null, null, "uploading_faked_id").apply {
                // With all images null, this path alone makes isValid true.
                this.localImagePath = imagePath
            }
                .createMessage()
                .apply {
                    sentByMe = true
                    sender = userId
                    displaySender = userId
                }
            return MessageBubble(message)
        }
    }
}
