package com.yahoo.mobile.client.android.ecstore.tracking

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils

/**
 * Holds the CO server name ("_co", "_co2", "act") of the last link or push that carried one, so
 * later links and tracking events can pass it on. The values live in the preference cache, each
 * with its own expiry.
 */
object CoServerNameTracker {

    val co: String
        get() = PreferenceUtils.coServerNameCacheCsn1 ?: ""

    val co2: String
        get() = PreferenceUtils.coServerNameCacheCsn2 ?: ""

    val act: String
        get() = PreferenceUtils.coServerNameCacheActCode ?: ""

    fun isEmpty(): Boolean = co.isEmpty() && co2.isEmpty() && act.isEmpty()

    /**
     * Takes the CO server name from the query of [uri]; parameters that are missing or empty leave
     * the stored value as it is.
     */
    fun update(uri: Uri) {
        val name = CoServerName.of(uri)
        update(name.co.ifEmpty { null }, name.co2.ifEmpty { null }, name.act.ifEmpty { null })
    }

    /**
     * Stores each value that is not null; a null value keeps what is stored.
     */
    fun update(csn1: String?, csn2: String?, actCode: String?) {
        csn1?.let { PreferenceUtils.coServerNameCacheCsn1 = it }
        csn2?.let { PreferenceUtils.coServerNameCacheCsn2 = it }
        actCode?.let { PreferenceUtils.coServerNameCacheActCode = it }
    }

    /**
     * Returns [url] with the stored values added as "_co", "_co2" and "act"; empty values are
     * not added.
     */
    fun appendCoServerName(url: String): String {
        val builder = Uri.parse(url).buildUpon()
        if (co.isNotEmpty()) {
            builder.appendQueryParameter("_co", co)
        }
        if (co2.isNotEmpty()) {
            builder.appendQueryParameter("_co2", co2)
        }
        if (act.isNotEmpty()) {
            builder.appendQueryParameter("act", act)
        }
        return builder.build().toString()
    }
}
