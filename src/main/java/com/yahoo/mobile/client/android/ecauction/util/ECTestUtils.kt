/*
 * Turns a search keyword of the form ###item/ followed by digits into an item page fragment for
 * that listing id; any other keyword gives null.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2
import java.util.regex.Pattern

object ECTestUtils {
    fun searchByPattern(keyword: String?): AucFragment? {
        if (keyword == null || keyword.isEmpty()) {
            return null
        }
        // The pattern is anchored, so the whole trimmed keyword must match.
        val pattern = "^###item/(\\d+)$"
        val magicMatcher = Pattern.compile(pattern).matcher(keyword.trim())
        if (magicMatcher.find()) {
            // group(0) is the whole match, not the digits alone, so the id is split out below.
            return getFragmentByMagicKeyword(magicMatcher.group(0))
        }
        return null
    }

    private fun getFragmentByMagicKeyword(keyword: String?): AucFragment? {
        if (keyword == null) {
            return null
        }
        val splitWords = keyword.split("/")
        // For example, "###item/123" splits into "###item" and "123", so the listing id is "123".
        val listingId = splitWords.lastOrNull() ?: return null
        return AucItemPageContainerFragmentV2.newInstance(listingId)
    }
}
