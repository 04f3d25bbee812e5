/*
 * Null-passing String extensions: HTML-escape line breaks and spaces unless the text is already
 * HTML, strip control and BOM characters, and escape text for YQL.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.libs.ecmix.utils.isHtml

fun String?.escapeNewLineAndSpace(): String? {
    if (this == null) {
        return null
    }

    return when (this.isHtml()) {
        true -> this
        false -> this.replace(System.lineSeparator(), "<br/>").replace(" ", "&nbsp;")
    }
}

fun String?.replaceUnprintableCharacters(): String? {
    return (this ?: return null).replace(Regex("[\\p{Cc}\\uFEFF]"), "")
}

fun String?.toYqlAcceptableString(): String? {
    // Order matters: \/ is unescaped first, then backslashes are doubled, then quotes are escaped,
    // so a\/b'c becomes a/b\'c.
    return (this ?: return null)
        .replace("\\/", "/")
        .replace("\\", "\\\\")
        .replace("'", "\\'")
}
