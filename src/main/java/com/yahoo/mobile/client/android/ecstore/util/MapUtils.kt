/*
 * Converts between a String map and a query-style string such as "a=1&b=2" using UTF-8 URL form
 * encoding. mapToString encodes each key and value and joins the pairs with "&". stringToMap
 * splits the string back apart and decodes it into a HashMap. Because encoding escapes "=" and
 * "&", an encoded map splits back into the same entries.
 */
package com.yahoo.mobile.client.android.ecstore.util

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

object MapUtils {
    private const val TAG = "MapUtils"

    @JvmStatic
    fun mapToString(map: Map<String, String>): String {
        // Pairs whose encoding threw are dropped by the filter below. Output order follows the
        // map's iteration order.
        return map.entries.map { (first: String, second: String) ->
            var encodedKey: String? = null
            var encodedValue: String? = null
            try {
                encodedKey = URLEncoder.encode(first, StandardCharsets.UTF_8.name())
                encodedValue = URLEncoder.encode(second, StandardCharsets.UTF_8.name())
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            Pair(encodedKey, encodedValue)
        }.filter { (first: String?, second: String?) ->
            first != null && second != null
        }.joinToString("&") {
            "${it.first}=${it.second}"
        }
    }

    @JvmStatic
    fun stringToMap(input: String): Map<String, String> {
        val queryMap = HashMap<String, String>()

        // Empty pieces from doubled or trailing "&" are skipped.
        val kvList = input.split(Regex("&")).filter {
            it.isNotEmpty()
        }

        kvList.forEach {
            val kvPairs = it.split(Regex("="))
            // Pieces without "=" are skipped. With several "=", only the first two segments are
            // used ("a=b=c" gives a → b). "a=" keeps an empty value because Kotlin's split retains
            // the trailing empty segment.
            if (kvPairs.isEmpty() || kvPairs.size <= 1) {
                return@forEach
            }
            try {
                val key = URLDecoder.decode(kvPairs[0], StandardCharsets.UTF_8.name())
                val value = URLDecoder.decode(kvPairs[1], StandardCharsets.UTF_8.name()) ?: ""
                // For duplicate keys, the last one wins.
                queryMap[key] = value
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }

        return queryMap
    }
}
