package com.valsatec.mobile.vrm.redux.parsers

import org.json.JSONArray
import org.json.JSONObject

/**
 * The string under [name], or null when the key is missing or holds JSON null.
 */
internal fun JSONObject.nullString(name: String): String? =
    if (has(name) && !isNull(name)) getString(name) else null

/**
 * The entries of this array, each read with [get] (e.g. getJSONObject), in index order.
 */
internal fun <T> JSONArray.asSequence(get: (JSONArray, Int) -> T): Sequence<T> =
    (0 until length()).asSequence().map { get(this, it) }
