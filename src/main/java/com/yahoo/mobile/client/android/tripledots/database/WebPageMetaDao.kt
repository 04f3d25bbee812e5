package com.yahoo.mobile.client.android.tripledots.database

import com.yahoo.mobile.client.android.tripledots.model.WebPageMeta

/**
 * Stored link previews, one per url.
 */
interface WebPageMetaDao {

    /**
     * The preview stored for [url], or null.
     */
    fun getWebPageMeta(url: String): WebPageMeta?

    /**
     * Stores [webPageMeta] under its url, replacing an earlier preview of the same url.
     */
    fun insertWebPageMeta(webPageMeta: WebPageMeta)
}
