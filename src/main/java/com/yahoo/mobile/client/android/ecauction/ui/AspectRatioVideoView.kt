/*
 * A VideoView that reads the video's pixel size from the URI metadata before handing the URI to
 * the player. onMeasure then uses that size to stretch one side so the view keeps the video's
 * shape.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView

class AspectRatioVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView(context, attrs, defStyleAttr) {
    private var videoWidth = 0
    private var videoHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = getDefaultSize(videoWidth, widthMeasureSpec)
        var height = getDefaultSize(videoHeight, heightMeasureSpec)
        // grow one side so the view keeps the video's aspect ratio
        if (videoWidth > 0 && videoHeight > 0) {
            // For a 1920x1080 video measured at 1080x1080, 1920*1080 is larger than 1080*1080, so
            // the width becomes 1920*1080/1080 = 1920.
            if (videoWidth * height > width * videoHeight) {
                width = videoWidth * height / videoHeight
            } else if (videoWidth * height < width * videoHeight) {
                height = videoHeight * width / videoWidth
            }
        }
        // When either size is unknown (0), the default measured sizes are kept as they are.
        setMeasuredDimension(width, height)
    }

    override fun setVideoURI(uri: Uri?) {
        // Calculate video width and height from the uri
        val metaRetriever = MediaMetadataRetriever()
        metaRetriever.setDataSource(context, uri)
        val width = metaRetriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
        )
        val height = metaRetriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
        )
        // Missing metadata gives 0, which turns off the aspect correction in onMeasure.
        videoWidth = width?.toInt() ?: 0
        videoHeight = height?.toInt() ?: 0
        // The size is stored before the call to super so it is known by the next measure pass.
        super.setVideoURI(uri)
    }

    companion object {
        private const val TAG = "AspectRatioVideoView"
    }
}
