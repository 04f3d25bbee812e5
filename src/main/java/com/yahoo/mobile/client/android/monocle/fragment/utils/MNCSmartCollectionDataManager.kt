/*
 * Loads a map from tag to themes once, then pairs a search result's product tags with their
 * themes. prefetch fills the config from memory first, then from the preference cache, then from
 * the network. The isLoadingThemes flag keeps a second network request from starting while one is
 * still pending. A network result is kept only when its map is non-empty. getMatchedThemeSets
 * returns an empty list until a config is loaded, so prefetch must run first for any matches to
 * appear.
 */
package com.yahoo.mobile.client.android.monocle.fragment.utils

import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollectionTheme
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollectionThemeConfig
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollectionThemeSet
import com.yahoo.mobile.client.android.monocle.model.convertThemeConfig
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils

/**
 * Matches product tags with theme configs to form the theme sets.
 */
object MNCSmartCollectionDataManager {
    private var themeConfig: MNCSmartCollectionThemeConfig? = null

    @JvmStatic
    fun getMatchedThemeSets(searchResult: MNCSearchResult): List<MNCSmartCollectionThemeSet>? {
        // Tags with no entry in the theme map are dropped, so the result can be shorter than
        // productTags.
        return if (themeConfig?.themeMap != null) {
            return searchResult.productTags.mapNotNull { tag ->
                val tagId = tag.name
                val images = tag.images
                val count = tag.count
                val themes = themeConfig?.themeMap?.get(tagId)
                if (themes != null) {
                    // The display name is the text after the first underscore, so "cat_shoes"
                    // becomes "shoes". A tag with no underscore keeps its whole name.
                    MNCSmartCollectionThemeSet(tagId, tagId.substringAfter("_"), count, images, themes)
                } else {
                    null
                }
            }
        } else {
            listOf()
        }
    }

    @VisibleForTesting
    fun setMockSmartCollectionThemeConfig(themeConfig: MNCSmartCollectionThemeConfig) {
        this.themeConfig = themeConfig
    }

    private var isLoadingThemes = false

    @JvmStatic
    fun prefetch() {
        // A config already held in memory ends the call, so repeat calls are cheap.
        if (themeConfig != null) {
            return
        }

        val cachedThemeConfig = PreferenceUtils.smartCollectionThemeConfig
        if (cachedThemeConfig != null) {
            themeConfig = cachedThemeConfig
            return
        }

        if (isLoadingThemes) {
            return
        }
        isLoadingThemes = true

        MonocleApiClient.getSmartCollectionThemes(object : ResponseListener<Map<String, List<MNCSmartCollectionTheme>>?> {
            override fun onSuccess(result: Map<String, List<MNCSmartCollectionTheme>>?) {
                val themeConfig = result?.convertThemeConfig()
                // A null or empty map is not cached, so a later prefetch will try the network
                // again.
                if (themeConfig != null && !themeConfig.themeMap.isNullOrEmpty()) {
                    PreferenceUtils.smartCollectionThemeConfig = themeConfig
                    MNCSmartCollectionDataManager.themeConfig = themeConfig
                }
                isLoadingThemes = false
            }

            override fun onFailure(statusCode: Int, msg: String?) {
                // A failure only clears the flag, which lets a later prefetch retry.
                isLoadingThemes = false
            }
        })
    }
}
