/*
 * Converts between string maps and Bundles in both directions.
 */
package com.yahoo.mobile.client.android.monocle.util

import android.os.Bundle

object BundleUtils {
    @JvmStatic
    fun toBundle(hashMap: HashMap<String, String>?): Bundle {
        return Bundle().apply {
            // A null map yields an empty Bundle.
            hashMap?.keys?.let {
                for (key: String in it) {
                    putString(key, hashMap[key])
                }
            }
        }
    }

    @JvmStatic
    fun toHashMap(bundle: Bundle?): HashMap<String, String> {
        return HashMap<String, String>().apply {
            bundle?.keySet()?.let {
                for (key in it) {
                    // Entries with null values are dropped, and any other value is stored through
                    // toString(), so an Int 5 becomes "5". A null bundle yields an empty map.
                    if (bundle[key] != null) {
                        this[key] = bundle[key].toString()
                    }
                }
            }
        }
    }
}
