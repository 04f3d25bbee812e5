package com.quatador.mobile.privacy

import android.content.SharedPreferences
import org.json.JSONObject

/**
 * If the stored value has another type, the typed getter throws ClassCastException. These helpers
 * return the default instead of failing.
 */
fun SharedPreferences.getBooleanSafely(key: String, default: Boolean = false): Boolean {
    return try { getBoolean(key, default) } catch (exception: Exception) { default }
}

fun SharedPreferences.getIntSafely(key: String, default: Int = 0): Int {
    return try { getInt(key, default) } catch (exception: Exception) { default }
}

fun SharedPreferences.getLongSafely(key: String, default: Long = 0): Long {
    return try { getLong(key, default) } catch (exception: Exception) { default }
}

fun SharedPreferences.getStringSafely(key: String, default: String? = null): String? {
    return try { getString(key, default) } catch (exception: Exception) { default }
}

fun SharedPreferences.getStringSetSafely(key: String, default: Set<String>? = null): Set<String>? {
    return try { getStringSet(key, default) } catch (exception: Exception) { default }
}

/**
 * A missing key makes getString throw JSONException, which gives the default here.
 */
fun JSONObject.getStringSafely(key: String, default: String? = null): String? {
    return try { getString(key) } catch (exception: Exception) { default }
}
