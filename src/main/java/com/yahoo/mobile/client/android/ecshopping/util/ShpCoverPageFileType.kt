/*
 * Distinguishes a cover page's background image from its foreground image.
 */
package com.yahoo.mobile.client.android.ecshopping.util

enum class ShpCoverPageFileType {
    COVER_BACKGROUND_IMAGE,
    COVER_FOREGROUND_IMAGE
}
