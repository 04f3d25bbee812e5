/*
 * Holds a store's page template parsed by Gson: a list of modules, each with a name, a layout
 * letter and image grids, plus page style colours. Each module maps its name and layout to a
 * promotion item type, and gets none when it has grids but every grid is hidden. The list of shown
 * grids is filtered once and then kept. getThemeColor turns the page background colour string into
 * a colour int, falling back to a given default.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.annotation.ColorInt
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.PromotionItemType
import com.yahoo.mobile.client.android.ecshopping.util.ECColorUtils

data class StoreTemplate(@JvmField val modules: Modules? = null,
                         @SerializedName("storeTemplateStyle")
                         @JvmField val style: Style? = null): GsonDataModel() {
  companion object {
    @JvmField
    val NOT_FOUND = StoreTemplate()
  }

  data class Modules(@JvmField val module: List<Module>? = null)

  data class Module(@JvmField val moduleName: String? = null,
                    @JvmField val layout: String? = null,
                    @JvmField val grids: Grids? = null) {

    /**
     * The brand-look module name takes priority over layout. Otherwise the layout letter is
     * matched in either case, so "c" or "C" gives TypeC, and any other or null layout gives null.
     * A module with null grids still gets a type.
     */
    val promotionItemType: PromotionItemType?
      get() {
        val displayedGrids = grids?.validGrid
        // No type when grids are present but none of them is displayed
        if (grids == null || displayedGrids == null || displayedGrids.isNotEmpty()) {
          return when {
            isMobileBrandLook -> PromotionItemType.StoreTemplateBrandLook
            else -> {
              when (layout) {
                "a", "A" -> PromotionItemType.StoreTemplateTypeA
                "b", "B" -> PromotionItemType.StoreTemplateTypeB
                "c", "C" -> PromotionItemType.StoreTemplateTypeC
                "d", "D" -> PromotionItemType.StoreTemplateTypeD
                "e", "E" -> PromotionItemType.StoreTemplateTypeE
                "f", "F" -> PromotionItemType.StoreTemplateTypeF
                "g", "G" -> PromotionItemType.StoreTemplateTypeG
                "h", "H" -> PromotionItemType.StoreTemplateTypeH
                else -> null
              }
            }
          }
        }

        return null
      }

    val isMobileBrandLook: Boolean
      get() = moduleName == "brdLkMobile"

    data class Grids(@SerializedName("grid")
                          @JvmField val originalGrid: List<Grid>? = null) {
      private var _validGrid: List<Grid>? = null

      /**
       * The first read filters originalGrid down to valid grids and stores the result, and later
       * reads reuse it. A null originalGrid yields an empty list. The cache is outside the
       * constructor, so equals and copy ignore it.
       */
      val validGrid: List<Grid>
        get() = _validGrid ?: let {
          val grids = originalGrid?.filter {
            it.isValid
          } ?: emptyList()
          _validGrid = grids
          grids
        }
    }

    data class Grid(@JvmField val gridId: Int = 0,
                    @JvmField val imageUrl: String? = null,
                    @JvmField val link: String? = null,
                    @JvmField val alt: String? = null,
                    @JvmField val display: Boolean = true) {
      /**
       * Validity depends only on the display flag, which defaults to true.
       */
      val isValid: Boolean
        get() = display

    }
  }

  data class Style(@JvmField val custom: Custom? = null) {
    data class Custom(@JvmField val page: Page? = null) {
      data class Page(@JvmField val bgColor: String? = null,
                      @JvmField val bgPic: String? = null,
                      @JvmField val fontColor: String? = null,
                      @JvmField val fontLinkColor: String? = null)
    }
  }

  @ColorInt
  fun getThemeColor(defaultColor: Int): Int {
    var color = defaultColor
    // Blank or missing bgColor keeps defaultColor; otherwise the parser gets the current colour as
    // its fallback.
    this.style?.custom?.page?.bgColor?.let { color_str ->
      if (color_str.isNotBlank()) {
        val colorInt = ECColorUtils.parseColorSafely(color_str, color)
        // A parse result of -1 is not applied, so the default stays.
        if (colorInt != -1) {
          color = colorInt
        }
      }
    }
    return color
  }

  override fun toString(): String {
    return super.toString()
  }

}
