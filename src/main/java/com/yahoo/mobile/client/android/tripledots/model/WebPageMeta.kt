/*
 * Mutable parcelable holder for a web page's link-preview fields, with a check that reports
 * incomplete data through the log.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.TDSLog
import kotlinx.parcelize.Parcelize

@Parcelize
data class WebPageMeta(
    var url: String? = null,

    var title: String? = null,

    var description: String? = null,

    var imageUrl: String? = null,

    var host: String? = null
) : Parcelable {

    /**
     * Checks that url, title and host are all non-empty.
     */
    fun isValid(): Boolean {
        // Every field defaults to null, and description and imageUrl are not checked, so a meta
        // with only url, title and host set still passes.
        return (!url.isNullOrEmpty() &&
            !title.isNullOrEmpty() &&
            !host.isNullOrEmpty()).also {
            // Logs only on failure, so valid metadata produces no log line.
            if (!it) {
                TDSLog.i(TAG, "isValid(): $it")
            }
        }
    }

    companion object {
        private val TAG = WebPageMeta::class.java.simpleName
    }
}
