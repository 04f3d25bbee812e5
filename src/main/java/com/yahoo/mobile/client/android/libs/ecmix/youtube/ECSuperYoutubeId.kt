/*
 * Turns a YouTube link into a wrapped video id, returning null when the string is blank or the
 * link does not match either accepted form.
 */
package com.yahoo.mobile.client.android.libs.ecmix.youtube

import android.net.Uri

class ECSuperYoutubeId(val value: String) {
    companion object {
        fun of(url: String?): ECSuperYoutubeId? {
            if (url.isNullOrBlank()) return null

            return of(Uri.parse(url))
        }

        fun of(uri: Uri): ECSuperYoutubeId? {
            if (uri.scheme != "https") return null
            val host = uri.host
            val lastSegment = uri.lastPathSegment

            val value = when {
                host.equals("youtu.be") && !lastSegment.isNullOrBlank() -> lastSegment
                (host.equals("www.youtube.com") || host.equals("youtube.com")) && uri.path?.startsWith("/shorts/") == true && !lastSegment.isNullOrBlank() ->
                    lastSegment
                else -> null
            }

            return if (value != null) {
                ECSuperYoutubeId(value)
            } else {
                null
            }
        }
    }
}
