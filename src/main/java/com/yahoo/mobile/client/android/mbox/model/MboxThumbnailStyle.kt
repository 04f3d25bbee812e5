package com.yahoo.mobile.client.android.mbox.model

import androidx.annotation.Keep

/**
 * Thumbnail styles.
 *
 * @param value The string value of the style
 */
@Keep
enum class MboxThumbnailStyle(val value: String) {
    /**
     * Square thumbnails.
     */
    Square("square"),

    /**
     * Circular thumbnails.
     */
    Circle("circle")
}
