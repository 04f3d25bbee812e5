package com.yahoo.mobile.client.android.libs.feedback

/**
 * Events of the feedback form's screenshot list.
 */
interface OnScreenshotListener {
    /** The screenshot at [index] was tapped. */
    fun onScreenshotSelected(index: Int)

    /** A screenshot was added or removed. */
    fun onScreenshotSizeChanged()
}
