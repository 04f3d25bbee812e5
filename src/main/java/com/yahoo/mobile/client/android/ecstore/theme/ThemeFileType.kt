/*
 * Lists the two cover images, each saved under its lowercased name.
 */
package com.yahoo.mobile.client.android.ecstore.theme

enum class ThemeFileType {
    COVER_BACKGROUND_IMAGE,
    COVER_FOREGROUND_IMAGE
}
