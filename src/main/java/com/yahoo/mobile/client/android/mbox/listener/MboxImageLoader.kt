package com.yahoo.mobile.client.android.mbox.listener

import android.widget.ImageView

/**
 * Loads message images for the message box; the host app supplies it through
 * MboxEnvironment.setImageLoader.
 */
interface MboxImageLoader {
    fun loadImage(url: String?, imageView: ImageView)

    /** Loads the image cropped to a circle. */
    fun loadRoundedImage(url: String?, imageView: ImageView)
}
