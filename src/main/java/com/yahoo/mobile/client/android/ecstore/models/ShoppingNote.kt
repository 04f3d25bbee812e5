package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText

data class ShoppingNote(@JvmField val noteId: Int = 0,
                        @JvmField val title: String? = null,
                        @JvmField val desc: String? = null) {

    /**
     * Decoded once and cached; stays null while desc is null, so each access retries.
     */
    private var htmlDescription: String? = null

    val description: String?
        get() {
            if (htmlDescription == null) {
                desc?.let {
                    // "&amp;" is turned into "&" before decoding, so a double-escaped entity such
                    // as "&amp;lt;" decodes fully. Then CRLF becomes a line break tag before the
                    // HTML text is decoded.
                    htmlDescription = it.replace("&amp;", "&")
                    htmlDescription = htmlDescription?.replace("\r\n", "<br />")
                    htmlDescription = htmlDescription?.decodeHtmlText()?.toString()
                }
            }

            return htmlDescription
        }
}
