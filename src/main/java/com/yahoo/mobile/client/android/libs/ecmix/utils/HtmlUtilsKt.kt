package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.text.Spanned
import android.text.SpannedString
import androidx.core.text.HtmlCompat

/**
 * Check whether the string is an HTML text, or just plain text.
 */
fun String?.isHtml(): Boolean {
    // Line breaks are removed first because "." does not match them, so a tag after a newline
    // would otherwise be missed. A null string is never HTML.
    return this?.replace("\r", "")?.replace("\n", "")?.matches(".*<[^>]+>.*".toRegex()) ?: false
}

/**
 * Parse the string as HTML.
 *
 * @param mode Parse flags. See [HtmlCompat.fromHtml].
 */
fun String?.decodeHtmlText(mode: Int = HtmlCompat.FROM_HTML_MODE_LEGACY): Spanned {
    // Null yields an empty Spanned rather than null.
    return this?.let { HtmlCompat.fromHtml(it, mode) } ?: SpannedString("")
}
