/*
 * Defines the row models of an AI magazine list as a sealed hierarchy in which every subclass
 * passes a layout resource id up as its view type. Companion `fromDataModel` factories turn
 * nullable server models into non-null UI fields, mostly through `orEmpty()` or the "na"
 * placeholder. The two colour lookbook factories return null when no theme in the input is valid,
 * so callers must skip those rows. Smart collection entries are built by converting the raw
 * collection once and then deriving a theme set, a product and a URL from it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel

import android.os.Parcelable

import androidx.annotation.LayoutRes

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineColor
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineFashionBanner
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineThemes
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.domain.FashionSmartCollection
import com.yahoo.mobile.client.android.ecshopping.util.ShpSmartCollectionUtils
import com.yahoo.mobile.client.android.ecshopping.uimodels.toShpSmartCollection
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

import kotlinx.parcelize.Parcelize

/**
 * `viewType` is a layout resource id, so a row's view type and the layout it inflates are the same
 * value.
 */
sealed class AIMagazineUIModel(@LayoutRes val viewType: Int) {

    /**
     * The only Parcelable model here; `hasDisplayLogged` is a `var` so the logged state can be
     * changed after construction.
     */
    @Parcelize
    data class StyleResolutionsItem(
        val bannerImageUrl: String,
        val bannerImageUrlMedium: String,
        val products: List<AIMagazineProduct> = emptyList(),
        val theme: String,
        val campaignName: String,
        val source: String,
        val model: String,
        val userTag: String,
        val position: Int,
        var hasDisplayLogged: Boolean,
    ) : AIMagazineUIModel(R.layout.shp_listitem_ai_magazine_style_resolutions_item), Parcelable {
        companion object {
            fun fromDataModel(
                fashionBanner: AIMagazineFashionBanner,
                position: Int,
            ) = with(fashionBanner) {
                StyleResolutionsItem(
                    bannerImageUrl = bannerImageUrl.orEmpty(),
                    bannerImageUrlMedium = bannerImageUrlMedium.orEmpty(),
                    products = products.orEmpty(),
                    theme = theme.orEmpty(),
                    campaignName = campaignName.orEmpty(),
                    source = source.orEmpty(),
                    model = model.orEmpty(),
                    userTag = userTag.orEmpty(),
                    position = position,
                    hasDisplayLogged = position != 0,
                )
            }
        }
    }

    class StyleResolutionsTitle : AIMagazineUIModel(layoutViewType) {

        companion object {
            @JvmStatic
            @get:LayoutRes
            val layoutViewType = R.layout.shp_listitem_ai_magazine_style_resolutions_title
        }
    }

    data class PickYourColorRow(
        val colors: List<AIMagazineColorUIModel>,
    ) : AIMagazineUIModel(pickYourColorRowViewType) {

        companion object {
            @JvmStatic
            @get:LayoutRes
            val pickYourColorRowViewType = R.layout.shp_listitem_ai_magazine_pick_your_color_row

            /**
             * Every colour mapping is delegated to `AIMagazineColorUIModel.fromDataModel`, which
             * receives the whole list.
             */
            fun fromDataModel(allColors: List<AIMagazineColor>) = with(allColors) {
                PickYourColorRow(
                    colors = AIMagazineColorUIModel.fromDataModel(allColors)
                )
            }
        }
    }

    class ColorLookBookCoverCard(val theme: AIMagazineThemeUiModel?, val name: String) :
        AIMagazineUIModel(R.layout.shp_listitem_ai_magazine_color_lookbook_cover_card) {

        companion object {
            fun fromDataModel(aiMagazineThemes: AIMagazineThemes): ColorLookBookCoverCard? {
                // Returns null when `themes` is null, empty or has no valid entry; otherwise the
                // cover uses the first element of the converted full list, which is not
                // necessarily the entry that passed `isValid`.
                return if (aiMagazineThemes.themes?.firstOrNull { it.isValid } != null) {
                    ColorLookBookCoverCard(
                        name = aiMagazineThemes.name.orEmpty(),
                        theme = AIMagazineThemeUiModel.fromDataModel(aiMagazineThemes.themes.orEmpty()).firstOrNull(),
                    )
                } else null
            }
        }
    }

    /**
     * `position` defaults to 0 and is a `var`; the factory below does not set it, so callers
     * assign it afterwards.
     */
    class ColorLookBookRow(
        val theme: AIMagazineThemeUiModel?,
        val name: String,
        var position: Int = 0,
    ) : AIMagazineUIModel(R.layout.shp_listitem_ai_magazine_color_lookbook_row) {

        companion object {
            fun fromDataModel(
                position: Int,
                aiMagazineThemes: AIMagazineThemes,
            ): ColorLookBookRow? {
                // Validity is checked across the whole list, not only the theme at `position`; a
                // valid theme anywhere lets any index through.
                val isValid = aiMagazineThemes.themes?.firstOrNull { it.isValid } != null
                // `get` throws `IndexOutOfBoundsException` when `position` is outside the list; a
                // null `themes` list yields null instead.
                return aiMagazineThemes.themes?.get(position)?.let { theme ->
                    if (!isValid) return@let null
                    ColorLookBookRow(
                        name = aiMagazineThemes.name.orEmpty(),
                        theme = AIMagazineThemeUiModel.fromDataModel(theme),
                    )
                }
            }
        }
    }

    class FashionSmartCollections(
        val items: List<SmartCollectionUiModel>,
    ) : AIMagazineUIModel(R.layout.shp_listitem_ai_magazine_made_for_you) {
        companion object {
            fun fromDataModel(fashionSmartCollections: List<FashionSmartCollection>): FashionSmartCollections {
                // The list index becomes each entry's `position`, and a missing `requestId` or
                // `ccode` is replaced by "na" before delegation.
                val list = fashionSmartCollections.mapIndexed { i, fashionSmartCollection ->
                    SmartCollectionUiModel.fromDataModel(
                        fashionSmartCollection.requestId ?: "na",
                        fashionSmartCollection.ccode ?: "na",
                        fashionSmartCollection,
                        i,
                    )
                }
                return FashionSmartCollections(list)
            }
        }

        /**
         * The private constructor means instances come only from `fromDataModel`, so every field
         * goes through the "na" defaults.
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
            val monocleProduct: MNCProduct,
        ) {
            companion object {
                fun fromDataModel(
                    requestId: String,
                    ccode: String,
                    fashionSmartCollection: FashionSmartCollection,
                    index: Int,
                ): SmartCollectionUiModel {
                    // Is null when the raw smart collection is null, and that null is passed on to
                    // each utility call below.
                    val smartCollection = fashionSmartCollection.smartCollection?.toShpSmartCollection()
                    // The theme set is built first because both the product and the URL are
                    // generated from it.
                    val mncThemes = ShpSmartCollectionUtils.generateMNCSmartCollectionThemeSet(smartCollection)
                    val mncProduct = ShpSmartCollectionUtils.generateMNCProduct(smartCollection, mncThemes)
                    val url = ShpSmartCollectionUtils.generateSmartCollectionUrl(smartCollection, mncThemes)
                    // `targetId` and `targetName` are read from the raw smart collection rather
                    // than the converted one, falling back to "na" when it or the field is absent.
                    return SmartCollectionUiModel(
                        position = index,
                        property = fashionSmartCollection.itemProperty ?: "na",
                        type = fashionSmartCollection.type?.serializedName ?: "na",
                        targetId = fashionSmartCollection.smartCollection?.id ?: "na",
                        targetName = fashionSmartCollection.smartCollection?.name ?: "na",
                        requestId = requestId,
                        ccode = ccode,
                        url = url,
                        monocleProduct = mncProduct,
                    )
                }
            }
        }
    }
}
