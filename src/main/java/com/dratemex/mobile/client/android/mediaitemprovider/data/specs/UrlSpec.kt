/*
 * Describes a media item by a URL plus optional instrumentation, and converts between that spec
 * and a DefaultMediaItem.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.specs

import android.annotation.SuppressLint

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSource
import com.dratemex.mobile.client.android.mediaitemprovider.data.DefaultMediaItemInstrumentation
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

import java.net.URL

import kotlinx.android.parcel.Parcelize

@Parcelize
data class UrlSpec(val url: URL, val defaultMediaItemInstrumentation: DefaultMediaItemInstrumentation? = null): MediaItemSpec {
    /**
     * Builds the item with an empty first argument and the URL's string form in the source,
     * passing the instrumentation through, possibly null.
     */
    @SuppressLint("WrongConstant")
    override fun toMediaItem(): MediaItem<*, *, *, *, *, *> = DefaultMediaItem("",
    DefaultSource(url.toExternalForm(), ""),
    defaultMediaItemInstrumentation)

    companion object {
        // Reads the URL from the source's streamingUrl, so the URL constructor throws
        // MalformedURLException when that string is not a valid URL.
        internal fun fromDefaultMediaItem(defaultMediaItem: DefaultMediaItem) = UrlSpec(
            URL(defaultMediaItem.source.streamingUrl),
            defaultMediaItem.mediaItemIdentifier.mediaItemInstrumentation
        )
    }
}
