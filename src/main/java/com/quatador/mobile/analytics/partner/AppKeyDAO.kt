package com.quatador.mobile.analytics.partner

import android.content.Context

/**
 * Reads the partner app keys kept on the device. A key is stored under its prefix (for example
 * "installation." or "meta.") followed by its name.
 */
internal object AppKeyDAO {
    private const val APP_KEYS_SHARED_PREFERENCE = "com.quatador.mobile.analytics.partner.appkeys"

    @JvmStatic
    fun readString(context: Context, prefix: String, key: String): String? {
        return context.applicationContext
            .getSharedPreferences(APP_KEYS_SHARED_PREFERENCE, Context.MODE_PRIVATE)
            .getString(prefix + key, null)
    }
}
