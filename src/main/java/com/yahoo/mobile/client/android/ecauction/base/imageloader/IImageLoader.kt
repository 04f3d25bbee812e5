package com.yahoo.mobile.client.android.ecauction.base.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import java.io.File

/**
 * Base loader interface; listener generics fix the result type per call: Bitmap, Drawable for
 * GIFs, or File.
 */
interface IImageLoader {
    fun loadImage(
            uri: String?,
            imageView: ImageView,
            config: UriImageView.Config,
            listener: IImageLoadingStatusListener<Bitmap>?
    )

    /**
     * Load an GIF image
     *
     * @param uri Uri link to the GIF file
     * @param imageView ImageView to show the GIF image
     * @param listener Listener to handle the load success or error
     */
    fun loadGifImage(uri: String, imageView: ImageView, listener: IImageLoadingStatusListener<Drawable>)

    /**
     * Delivers the image as a File through the listener instead of binding it to a view.
     */
    fun loadImageAsFile(uri: String, listener: IImageLoadingStatusListener<File>)

    /**
     * Callbacks for one load; onLoadComplete may receive a null view when the load was not bound
     * to one.
     */
    interface IImageLoadingStatusListener<T> {
        fun onLoadStarted()
        fun onLoadFailed(e: Exception?)
        fun onLoadComplete(imageView: ImageView?, resource: T?)
    }
}
