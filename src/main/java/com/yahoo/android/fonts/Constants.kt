/*
 * Holds the deprecation messages used by Roboto's Deprecated annotations.
 */
package com.yahoo.android.fonts

object Constants {
    /**
     * These must stay const because annotation arguments have to be compile-time constants.
     */
    const val ROBOTO_DEPRECATED: String = "FontsSDK no longer provides Roboto functionality and will instead just apply Yahoo Sans."
    const val ROBOTO_TO_FONT: String = "getYahooXTypeFace methods should use Font.FONT_TYPE.getTypeface instead."
}
