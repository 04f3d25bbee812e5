package com.yahoo.mobile.client.android.monocle.uimodel

import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode

/**
 * List item for the image search entrance shown among keyword, attribute or similar product
 * items; the display mode picks its grid or list look.
 */
data class ImageSearchEntrance(
    val displayMode: MNCDisplayMode
)
