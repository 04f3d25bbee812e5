/*
 * Extends IImageLoader with overloads that load a URI, an ImageRequest or a decoded Bitmap,
 * optionally into an ImageView with a UriImageView.Config and a status listener, plus preloading
 * and helpers for CMS banners, slides and cover images.
 */
package com.yahoo.mobile.client.android.ecauction.base.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView

interface AucImageLoader: IImageLoader {

    fun load(uri: String?, listener: IImageLoader.IImageLoadingStatusListener<Bitmap>? = null)
    /**
     * Only this overload reports a Drawable rather than a Bitmap to its listener.
     */
    fun load(request: ImageRequest, imageView: ImageView, config: UriImageView.Config? = null, listener: IImageLoader.IImageLoadingStatusListener<Drawable>? = null)
    fun load(uri: String?, imageView: ImageView, config: UriImageView.Config? = null, listener: IImageLoader.IImageLoadingStatusListener<Bitmap>? = null)
    fun load(bitmap: Bitmap, imageView: ImageView, config: UriImageView.Config? = null, listener: IImageLoader.IImageLoadingStatusListener<Bitmap>? = null)

    fun preload(uri: String, listener: IImageLoader.IImageLoadingStatusListener<Bitmap>?)
    fun loadCmsBanner(url: String?, imageView: ImageView, cornerRadius: Int)
    fun loadSlideImage(url: String?, imageView: ImageView, timeout: Int)
    fun loadCoverImage(uri: String, imageView: ImageView)
}
