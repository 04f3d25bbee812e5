/*
 * Adds a "bucket" header to a header builder when a debug override is stored in the default shared
 * preferences under the key named by a string resource. It then returns the built headers. A
 * missing or empty override leaves the builder unchanged.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.preference.PreferenceManager
import okhttp3.Headers

class BaseHeaderUtils {
    companion object {
        const val HEADER_KEY_BUCKET = "bucket"

        @JvmStatic
        fun appendBucketHeader(context: Context, builder : Headers.Builder): Headers? {
            val overrideKey = context.getString(R.string.KEY_DEBUG_BUCKET_OVERRIDE)
            val bucketOverride = PreferenceManager.getDefaultSharedPreferences(context).getString(overrideKey, "")

            if (bucketOverride?.isNotEmpty() == true) builder.add(HEADER_KEY_BUCKET, bucketOverride)

            return builder.build()
        }
    }
}
