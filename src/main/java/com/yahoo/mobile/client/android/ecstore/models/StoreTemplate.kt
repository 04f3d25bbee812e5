/*
 * Models a store template JSON response as nested modules, each with a layout letter and a list of
 * image grids, and reads and writes it through the shared StoGsonRegistry Gson instance.
 * getPromotionItemType maps a module's layout to a promotion item type, but first checks the
 * cached list of displayed grids; a module whose grids are all hidden yields null.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.network.StoGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

/**
 * Top level model representing store template json response.
 */
data class StoreTemplate(
        @JvmField val modules: Modules? = null
) {
    override fun toString(): String {
        return StoGsonRegistry.gson.toJson(this)
    }

    companion object {
        fun parse(json: String): StoreTemplate? {
            // The anonymous TypeToken subclass keeps the full StoreTemplate type for Gson; the
            // result is whatever GsonUtils.fromJson returns for this input.
            return GsonUtils.fromJson(json, object : TypeToken<StoreTemplate>() {}, StoGsonRegistry.gson)
        }
    }

    data class Modules(
        @JvmField val module: List<Module>? = null
    )

    data class Module(
            @JvmField val moduleName: String? = null,
            @JvmField val layout: String? = null, // a, b, c, d, e, f, g, h
            @JvmField val grids: Grids? = null
    ) {

        /**
         * Represents the StoBoothPromotionItem type. If for any reason the type can not be
         * determined, return null.
         */
        fun getPromotionItemType(): StoBoothPromotionItem.Type? {
            val grids = this.grids
            val validGrid = grids?.validGrid
            // The validGrid getter never returns null, so this returns null when a Grids object
            // exists but none of its grids is displayed or its list is missing; a module with no
            // Grids at all still maps by layout.
            if (grids != null && validGrid != null && validGrid.isEmpty()) {
                return null
            }
            // Each letter matches only in exact lower or upper case, so "c" or "C" give TypeC,
            // while "cc", " c" or a null layout give null.
            return when (layout) {
                "a", "A" -> StoBoothPromotionItem.Type.StoreTemplateTypeA
                "b", "B" -> StoBoothPromotionItem.Type.StoreTemplateTypeB
                "c", "C" -> StoBoothPromotionItem.Type.StoreTemplateTypeC
                "d", "D" -> StoBoothPromotionItem.Type.StoreTemplateTypeD
                "e", "E" -> StoBoothPromotionItem.Type.StoreTemplateTypeE
                "f", "F" -> StoBoothPromotionItem.Type.StoreTemplateTypeF
                "g", "G" -> StoBoothPromotionItem.Type.StoreTemplateTypeG
                "h", "H" -> StoBoothPromotionItem.Type.StoreTemplateTypeH
                else -> null
            }
        }

        /**
         * The name must match exactly, including case.
         */
        fun isMobileBrandLook() = moduleName == "brdLkMobile"

        data class Grids(
                @JvmField val grid: List<Grid>? = null
        ) {
            /**
             * Holds the filtered list after the first read of validGrid; it sits outside the
             * constructor, so equals and hashCode ignore it.
             */
            private var _validGrid: List<Grid>? = null

            val validGrid: List<Grid>
                get() {
                    // Filtering runs once per instance, because an empty result is still non-null
                    // and grid is a val.
                    if (_validGrid == null) {
                        _validGrid = grid?.filter { it.isValid() } ?: emptyList()
                    }
                    return _validGrid.orEmpty()
                }
        }

        data class Grid(
                @JvmField val gridId: Int = 0,
                @JvmField val imageUrl: String? = null,
                @JvmField val link: String? = null,
                @JvmField val alt: String? = null,
                @JvmField val display: Boolean = true
        ) {
            /**
             * Only the display flag decides validity.
             */
            fun isValid() = display
        }
    }

}
