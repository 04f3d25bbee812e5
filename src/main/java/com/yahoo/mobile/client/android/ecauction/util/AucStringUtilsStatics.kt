package com.yahoo.mobile.client.android.ecauction.util

/**
 * The string helpers of AucStringUtils.kt as static calls that take the text as argument.
 */
object AucStringUtils {

    @JvmStatic
    fun escapeNewLineAndSpace(text: String?): String? = text.escapeNewLineAndSpace()

    @JvmStatic
    fun replaceUnprintableCharacters(text: String?): String? = text.replaceUnprintableCharacters()
}
