/*
 * Models a store page template read from JSON through Gson. The nested Style classes carry the
 * page background color, which getThemeColor turns into a color int. Each Module maps its layout
 * letter to a promotion item type. A module whose grids are present but none of them displayable
 * gets no type, so it yields nothing to show. Grids builds its filtered list on first read and
 * keeps it.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.annotation.ColorInt
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStorePromotionItemType
import com.yahoo.mobile.client.android.ecshopping.util.ShpColorUtils

data class ShpStoreTemplate(
    val modules: Modules? = null,
    @SerializedName("storeTemplateStyle")
    val style: Style? = null
) : GsonDataModel() {

    companion object {
        /**
         * An instance with every field null, shared as the result for a missing template.
         */
        val NOT_FOUND = ShpStoreTemplate()
    }

    @ColorInt
    fun getThemeColor(defaultColor: Int): Int {
        val colorStr = style?.custom?.page?.bgColor
        // A null or blank bgColor skips parsing, and parseColorSafely also gets defaultColor as
        // its fallback.
        val parsed = if (colorStr.isNullOrBlank()) defaultColor else ShpColorUtils.parseColorSafely(colorStr, defaultColor)
        // A parsed value of -1 falls back to the default color
        return parsed.takeIf { it != -1 } ?: defaultColor
    }

    /**
     * Explicitly overriding stops the data-class toString from being generated, so GsonDataModel's
     * version is used.
     */
    override fun toString(): String {
        return super.toString()
    }

    data class Style(
        val custom: Custom? = null
    ) {
        data class Custom(
            val page: Page? = null
        ) {
            data class Page(
                val bgColor: String? = null,
                val bgPic: String? = null,
                val fontColor: String? = null,
                val fontLinkColor: String? = null
            )
        }
    }

    data class Modules(
        val module: List<Module>? = null
    )

    data class Module(
        val moduleName: String? = null,
        val layout: String? = null,
        val grids: Grids? = null
    ) {

        fun getPromotionItemType(): ShpStorePromotionItemType? {
            val validGrid = grids?.validGrid
            // A null grids skips this check, but grids with a null originalGrid, or with three
            // grids all set to display=false, filter to an empty list and return null.
            if (validGrid != null && validGrid.isEmpty()) {
                return null
            }
            // The brand-look check comes first, so a brdLkMobile module ignores its layout. The
            // layout match ignores case, so "a" gives TypeA, and a null or unknown layout gives
            // null.
            return when {
                isMobileBrandLook() -> ShpStorePromotionItemType.StoreTemplateBrandLook
                "A".equals(layout, true) -> ShpStorePromotionItemType.StoreTemplateTypeA
                "B".equals(layout, true) -> ShpStorePromotionItemType.StoreTemplateTypeB
                "C".equals(layout, true) -> ShpStorePromotionItemType.StoreTemplateTypeC
                "D".equals(layout, true) -> ShpStorePromotionItemType.StoreTemplateTypeD
                "E".equals(layout, true) -> ShpStorePromotionItemType.StoreTemplateTypeE
                "F".equals(layout, true) -> ShpStorePromotionItemType.StoreTemplateTypeF
                "G".equals(layout, true) -> ShpStorePromotionItemType.StoreTemplateTypeG
                "H".equals(layout, true) -> ShpStorePromotionItemType.StoreTemplateTypeH
                else -> null
            }
        }

        data class Grids(
            @SerializedName("grid")
            val originalGrid: List<Grid>? = null
        ) {

            // Lazily filtered copy of originalGrid holding only displayable grids
            private var _validGrid: List<Grid>? = null

            val validGrid: List<Grid>
                get() {
                    // _validGrid is not a constructor property, so it is left out of equals,
                    // hashCode and copy, and a copy rebuilds it.
                    if (_validGrid == null) {
                        _validGrid = originalGrid?.filter { it.isValid() } ?: emptyList()
                    }
                    return _validGrid ?: emptyList()
                }
        }

        data class Grid(
            val gridId: Int = 0,
            val imageUrl: String? = null,
            val link: String? = null,
            val alt: String? = null,
            val display: Boolean = true
        ) {
            /**
             * Only the display flag decides validity; imageUrl and link are not checked.
             */
            fun isValid(): Boolean {
                return display
            }
        }

        fun isMobileBrandLook(): Boolean {
            // An exact, case-sensitive match, unlike the layout checks.
            return moduleName == "brdLkMobile"
        }
    }
}
