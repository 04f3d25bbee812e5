/*
 * Describes a swappable image loader: a caller passes a URL, the target ImageView, an optional
 * Config and an optional StatusListener. SimpleStatusListener has empty callbacks, so a subclass
 * overrides only the callbacks it needs.
 */
package com.yahoo.mobile.client.android.tripledots

import android.graphics.Bitmap
import android.widget.ImageView

interface TDSImageLoader {
    /**
     * All three Config values default to 0, so Config() leaves each option at 0.
     */
    data class Config(
            val roundedCornerRadius: Int = 0,
            val blurRadius: Int = 0,
            val blurSampling: Int = 0
    )

    interface StatusListener {
        fun onLoadStarted()
        fun onLoadFailed(e: Throwable?)
        fun onLoadComplete(imageView: ImageView, bitmap: Bitmap)
    }
    open class SimpleStatusListener : StatusListener {
        override fun onLoadStarted() {}
        override fun onLoadFailed(e: Throwable?) {}
        override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) {}
    }
    fun loadImage(url:String?, imageView: ImageView, config: Config?, listener: StatusListener?)
    fun loadAnimatedGifImage(url: String?, imageView: ImageView, config: Config?, listener: StatusListener?)
}
