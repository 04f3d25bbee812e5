/*
 * Fetches popular keywords from the store API and turns each one into a Monocle popular-keyword
 * suggestion, keyed by its title in fetch order.
 */
package com.yahoo.mobile.client.android.ecstore.search

import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData

import java.util.LinkedHashMap

class SearchSdkPopularKeywordDelegate: MonocleEnvironment.IMNCSearchPopularKeywordDelegate {

    @Throws(InterruptedException::class)
    override fun fetchPopularKeywordMap(): LinkedHashMap<String, Any> {
        val map = linkedMapOf<String, Any>()
        // Runs synchronously on the calling thread; a null response yields an empty map.
        val response = ECStoreClientAdapter().getPopularKeywords(false)
        val keywords = response?.keywords ?: emptyList()
        keywords.forEach {
            val keyword = it.title
            // Entries that lack a title or a link are skipped.
            if (keyword.isNullOrEmpty() || it.link.isNullOrEmpty()) {
                return@forEach
            }
            val suggestionItem = MNCSuggestionItemData.Builder()
                .setType(MNCSuggestionType.PopularKeyword)
                .setDisplayPrimaryText(it.title)
                .setActionData(it)
                .build()
            // A repeated title replaces the earlier suggestion but keeps the first occurrence's
            // position in the map.
            map[it.title] = suggestionItem
        }
        return map
    }

    override fun fillSearchHotKeywordsToCount(): Int {
        return 30
    }
}
