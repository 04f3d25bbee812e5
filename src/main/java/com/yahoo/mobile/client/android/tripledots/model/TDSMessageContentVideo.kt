/*
 * Describes a video message by its id (read from the JSON key "id"), source, resized variants and
 * thumbnail. It also records a local video URI and a local thumbnail path. Those two are declared
 * in the class body and marked transient, so Parcelize (which writes only constructor properties)
 * and Gson's default rules leave them out. The reply preview and the list text use fixed video
 * labels, and received messages also name the sender.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.net.Uri
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class TDSMessageContentVideo(
    @SerializedName("id")
    var pixelframeId: String? = null,
    var src: TDSVideo? = null,
    var resizeVideos: List<TDSVideo>? = null,
    var thumbnail: TDSVideo.Thumbnail?,
) : TDSMessageContent(), Parcelable {

    @Transient
    private var localVideoUri: String? = null

    @Transient
    var localThumbnailPath: String? = null

    override fun createReplyMessageMetaData(): ReplyMessageMetaData {
        // The reply preview image is the thumbnail URL, or null when there is no thumbnail.
        return ReplyMessageMetaData(
            description = string(R.string.tds_reply_message_view_video),
            imageUrl = thumbnail?.url
        )
    }

    override val messageType: TDSMessageType
        get() = TDSMessageType.VIDEO

    override val version: String
        get() = "1"

    override fun displayText(isSentByMe: Boolean, senderTitle: String?): String {
        return if (isSentByMe) {
            string(R.string.tds_channel_list_sent_display_text_video)
        } else {
            string(R.string.tds_channel_list_received_display_text_video, senderTitle ?: "")
        }
    }

    fun setLocalVideoUri(uri: Uri) {
        this.localVideoUri = uri.toString()
    }

    /**
     * The URI is kept as a string and parsed again here; a failure, such as when no URI was ever
     * set, is logged and gives null.
     */
    fun getLocalVideoUriOrNull(): Uri? =
        try {
            Uri.parse(this.localVideoUri)
        } catch (e: Throwable) {
            TDSLog.e(TAG, e.getStackTraceString())
            null
        }

    companion object {
        private val TAG = TDSMessageContentVideo::class.java.simpleName
    }
}
