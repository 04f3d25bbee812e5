package com.dratemex.mobile.client.android.player.ui.util

import android.text.TextUtils

import androidx.core.text.HtmlCompat

object TextUtil {

    /**
     * Return decoded string if applicable, or an empty string for null or empty input.
     */
    fun decodeHtml(html: String?): String {
        if (TextUtils.isEmpty(html)) {
            return ""
        }
        // The empty check above makes the non-null assertion hold; markup is stripped and entities
        // decoded.
        return HtmlCompat.fromHtml(html!!, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    }
}
