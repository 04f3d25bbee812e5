package com.yahoo.mobile.client.android.ecshopping.util

import android.net.Uri
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamSmartCollection
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.fragment.utils.MNCSmartCollectionDataManager
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductTag
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollection
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollectionTheme
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollectionThemeSet

object ShpSmartCollectionUtils {

    /**
     * Every theme set is copied with the collection's name as its custom title, which is null when
     * the collection is null. getCustomTitle reads it back from the first set. A null collection
     * also gives an empty product id.
     */
    fun generateMNCProduct(
        smartCollection: ShpMegaStreamSmartCollection.SmartCollection?,
        predefinedSet: List<MNCSmartCollectionThemeSet> = generateMNCSmartCollectionThemeSet(smartCollection)
    ): MNCProduct {
        val themeSets = predefinedSet.map {
            it.copy(customTitle = smartCollection?.name)
        }
        val mncSmartCollection = MNCSmartCollection(themeSets)

        return MNCProduct.buildProduct {
            setId(smartCollection?.id.orEmpty())
            setSmartCollection(mncSmartCollection)
        }
    }

    /**
     * Looks up the predefined theme sets matching the smart collection's product tag.
     *
     * If none matches, a single theme set is built from the tag itself:
     * tagSpace = the whole tag
     * tagPrefix = the last "_"-separated part of the tag
     * images = all images from the response model
     * themes = one theme built from the collection id and the first part of the tag
     */
    fun generateMNCSmartCollectionThemeSet(
        smartCollection: ShpMegaStreamSmartCollection.SmartCollection?
    ): List<MNCSmartCollectionThemeSet> {
        // The lookup gets a search result holding just this collection's tag, with a count of 1,
        // so only sets matching that one tag come back.
        val searchResult = MNCSearchResult.buildSearchResult {
            setProductTags(listOf(
                MNCProductTag(
                    images = smartCollection?.images.orEmpty(),
                    name = smartCollection?.productTag.orEmpty(),
                    count = 1
                )
            ))
        }

        val matchedThemeSets = MNCSmartCollectionDataManager
            .getMatchedThemeSets(searchResult)
            .orEmpty()

        return if (matchedThemeSets.isNotEmpty()) {
            matchedThemeSets
        } else {
            val tagString = smartCollection?.productTag.orEmpty()
            // For a tag "shoes_sale", tag becomes "sale" and the theme gets "shoes". A tag
            // without "_" puts the whole tag in both places.
            val title = tagString.split("_").lastOrNull().orEmpty()

            listOf(
                MNCSmartCollectionThemeSet(
                    themeKey = tagString,
                    tag = title,
                    productCount = 1,
                    productImages = smartCollection?.images.orEmpty(),
                    themes = listOf(
                        MNCSmartCollectionTheme(
                            smartCollection?.id.orEmpty(),
                            string(R.string.shp_mega_stream_smartcollection_tag_title),
                            tagString.split("_").firstOrNull().orEmpty()
                        )
                    )
                )
            )
        }
    }

    /**
     * Each theme set adds its selected theme id, joined by commas. For example, ids "a" and "b"
     * give themes=a,b. Uri.Builder percent-encodes the value and appends it, so it does not
     * replace an existing "themes" parameter. A null url yields just the query part.
     */
    fun generateSmartCollectionUrl(
        smartCollection: ShpMegaStreamSmartCollection.SmartCollection?,
        predefinedSet: List<MNCSmartCollectionThemeSet> = generateMNCSmartCollectionThemeSet(smartCollection)
    ): String {
        val themeQueryString = predefinedSet
            .map { it.selectedTheme.id.orEmpty() }
            .joinToString(",")
        val url = smartCollection?.url.orEmpty()

        return Uri.parse(url)
            .buildUpon()
            .appendQueryParameter("themes", themeQueryString)
            .build()
            .toString()
    }

    fun getCustomTitle(mncProduct: MNCProduct): String? {
        // The safe calls only cover null. An empty themeSets list makes first() throw.
        return mncProduct.smartCollection?.themeSets?.first()?.customTitle
    }
}
