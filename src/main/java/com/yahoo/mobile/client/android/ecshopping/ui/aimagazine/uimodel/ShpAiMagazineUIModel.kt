/*
 * Turns the AI magazine feed's data models into UI models for one list, and each subclass passes a
 * layout resource as its view type. Companion fromDataModel factories turn nullable source fields
 * into non-null values, defaulting to empty strings, empty lists or "na". The two color lookbook
 * factories return null when no theme in the group is valid, so callers can drop those rows. Smart
 * collections are built from the utils class, which derives a theme set once and reuses it for the
 * product and the URL.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel

import android.os.Parcelable
import androidx.annotation.LayoutRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineColor
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineFashionBanner
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineThemes
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.domain.ShpFashionSmartCollection
import com.yahoo.mobile.client.android.ecshopping.util.ShpSmartCollectionUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.parcelize.Parcelize

/**
 * The layout resource ID doubles as the view type, so each subclass maps to exactly one layout.
 */
sealed class ShpAiMagazineUIModel(@LayoutRes val viewType: Int) {

    /**
     * Position is mutable and defaults to 0, so whoever builds the list can set it after
     * construction.
     */
    class ColorLookBookRow(
        val theme: ShpAiMagazineThemeUiModel?,
        val name: String,
        var position: Int = 0
    ) : ShpAiMagazineUIModel(R.layout.shp_listitem_ai_magazine_color_lookbook_row) {
        companion object {
            fun fromDataModel(index: Int, themes: ShpAiMagazineThemes): ColorLookBookRow? {
                // If there are no valid theme, we filter the entire request.
                val isValidRequest = themes.themes?.any { it.isValid() } == true
                // The index must lie within the themes list, because get throws when it is out of
                // range; a null themes list gives a null theme and so a null row.
                val theme = themes.themes?.get(index)
                // Validity is checked across the whole list, not just the chosen theme. For
                // example, themes [invalid, valid] with index 0 still yields a row that wraps the
                // invalid theme.
                return if (theme != null && isValidRequest) {
                    ColorLookBookRow(
                        name = themes.name.orEmpty(),
                        theme = ShpAiMagazineThemeUiModel.fromDataModel(theme)
                    )
                } else {
                    null
                }
            }
        }
    }

    class ColorLookBookCoverCard(
        val theme: ShpAiMagazineThemeUiModel?,
        val name: String
    ) : ShpAiMagazineUIModel(R.layout.shp_listitem_ai_magazine_color_lookbook_cover_card) {
        companion object {
            fun fromDataModel(themes: ShpAiMagazineThemes): ColorLookBookCoverCard? {
                // If there are no valid theme, we filter the entire request.
                return if (themes.themes?.any { it.isValid() } == true) {
                    ColorLookBookCoverCard(
                        name = themes.name.orEmpty(),
                        theme = ShpAiMagazineThemeUiModel.fromDataModel(themes.themes ?: emptyList()).firstOrNull()
                    )
                } else {
                    null
                }
            }
        }
    }

    /**
     * The layout ID sits in the companion so the superclass constructor call can reference it.
     */
    class StyleResolutionsTitle : ShpAiMagazineUIModel(layoutViewType) {
        companion object {
            val layoutViewType = R.layout.shp_listitem_ai_magazine_style_resolutions_title
        }
    }

    data class PickYourColorRow(
        val colors: List<ShpAiMagazineColorUIModel>
    ) : ShpAiMagazineUIModel(pickYourColorRowViewType) {

        companion object {
            /**
             * The layout ID is exposed on the companion so code outside the instance can read this
             * view type.
             */
            val pickYourColorRowViewType = R.layout.shp_listitem_ai_magazine_pick_your_color_row
            fun fromDataModel(allColors: List<ShpAiMagazineColor>): PickYourColorRow {
                return PickYourColorRow(
                    ShpAiMagazineColorUIModel.fromDataModel(allColors)
                )
            }
        }
    }

    class FashionSmartCollections(
        val items: List<SmartCollectionUiModel>
    ) : ShpAiMagazineUIModel(R.layout.shp_listitem_ai_magazine_made_for_you) {

        companion object {
            fun fromDataModel(fashionSmartCollections: List<ShpFashionSmartCollection>): FashionSmartCollections {
                val rawItems = mutableListOf<SmartCollectionUiModel>()
                // The list index becomes the item's position; a missing requestId or ccode is
                // replaced by "na" before conversion.
                fashionSmartCollections.forEachIndexed { index, fashionSmartCollection ->
                    rawItems.add(
                        SmartCollectionUiModel.fromDataModel(
                            fashionSmartCollection.requestId ?: "na",
                            fashionSmartCollection.ccode ?: "na",
                            fashionSmartCollection,
                            index
                        )
                    )
                }
                return FashionSmartCollections(
                    items = rawItems
                )
            }
        }

        /**
         * The private constructor forces creation through fromDataModel, which derives the product
         * and the URL from the smart collection.
         */
        class SmartCollectionUiModel private constructor(
            val position: Int,
            val property: String,
            val type: String,
            val targetId: String,
            val targetName: String,
            val requestId: String,
            val ccode: String,
            val url: String,
            val monocleProduct: MNCProduct
        ) {
            companion object {
                fun fromDataModel(
                    requestId: String,
                    ccode: String,
                    fashionSmartCollection: ShpFashionSmartCollection,
                    position: Int
                ): SmartCollectionUiModel {
                    // The theme set is computed once and passed to both generators below, so the
                    // product and the URL come from the same themes.
                    val themeSets = ShpSmartCollectionUtils.generateMNCSmartCollectionThemeSet(
                        fashionSmartCollection.smartCollection
                    )
                    val monocleProduct = ShpSmartCollectionUtils.generateMNCProduct(
                        fashionSmartCollection.smartCollection,
                        themeSets
                    )
                    val url = ShpSmartCollectionUtils.generateSmartCollectionUrl(
                        fashionSmartCollection.smartCollection,
                        themeSets
                    )
                    // Every nullable source field falls back to "na", so the properties stored
                    // here are never null.
                    return SmartCollectionUiModel(
                        position = position,
                        property = fashionSmartCollection.itemProperty ?: "na",
                        type = fashionSmartCollection.type?.serializedName ?: "na",
                        targetId = fashionSmartCollection.smartCollection?.id ?: "na",
                        targetName = fashionSmartCollection.smartCollection?.name ?: "na",
                        requestId = requestId,
                        ccode = ccode,
                        url = url,
                        monocleProduct = monocleProduct
                    )
                }
            }
        }
    }

    /**
     * Parcelize generates the Parcelable code, so this item can be written to a Parcel and read
     * back.
     */
    @Parcelize
    data class StyleResolutionsItem(
        val bannerImageUrl: String,
        val bannerImageUrlMedium: String,
        val products: List<ShpAiMagazineProduct> = emptyList(),
        val theme: String,
        val campaignName: String,
        val source: String,
        val model: String,
        val userTag: String,
        val position: Int,
        var hasDisplayLogged: Boolean
    ) : ShpAiMagazineUIModel(R.layout.shp_listitem_ai_magazine_style_resolutions_item), Parcelable {
        companion object {
            fun fromDataModel(
                fashionBanner: ShpAiMagazineFashionBanner,
                position: Int
            ): StyleResolutionsItem {
                // Absent banner fields become empty strings, and absent products become an empty
                // list.
                return StyleResolutionsItem(
                    bannerImageUrl = fashionBanner.bannerImageUrl.orEmpty(),
                    bannerImageUrlMedium = fashionBanner.bannerImageUrlMedium.orEmpty(),
                    products = fashionBanner.products ?: emptyList(),
                    theme = fashionBanner.theme.orEmpty(),
                    campaignName = fashionBanner.campaignName.orEmpty(),
                    source = fashionBanner.source.orEmpty(),
                    model = fashionBanner.model.orEmpty(),
                    userTag = fashionBanner.userTag.orEmpty(),
                    position = position,
                    hasDisplayLogged = position != 0
                )
            }
        }
    }
}
