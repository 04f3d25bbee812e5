/*
 * Maps attribute color names to a color or drawable resource plus a check style. The table is
 * filled once in the object's init block. getColor does an exact-key lookup and falls back to a
 * white default for unknown names.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.cluster

import com.yahoo.mobile.client.android.ecshopping.core.R

object ShpColorTable {
    /**
     * There are three styles. Entries backed by a plain color resource use CHECK_TYPE_LIGHT or
     * CHECK_TYPE_DARK, and every entry backed by a drawable uses CHECK_TYPE_OVERLAY_DARK.
     */
    enum class CheckType {
        CHECK_TYPE_LIGHT,
        CHECK_TYPE_DARK,
        CHECK_TYPE_OVERLAY_DARK
    }
    /**
     * value is an Android resource id from R.color or R.drawable, depending on the entry, so it
     * must be resolved as the matching resource kind. checkType records the style chosen for that
     * entry.
     */
    class AttributeColor(
        val value: Int, // Sometime it is in drawable
        val checkType: CheckType
    )
    /**
     * Written only in init and read only by getColor, so its contents stay fixed after the object
     * is first used.
     */
    private val colorTable = mutableMapOf<String, AttributeColor>()
    /**
     * Has the same resource and check style as the first table entry and is returned for any name
     * that has no entry.
     */
    private val DEFAULT_COLOR = AttributeColor(R.color.shp_attribute_color_white, CheckType.CHECK_TYPE_DARK)

    /**
     * Runs once, on first access to ShpColorTable. Keys must match incoming names character for
     * character, since getColor does no trimming or normalizing.
     */
    init {
        /**
         * Entries from here through the purple one point at color resources.
         */
        colorTable["白色系"] = AttributeColor(R.color.shp_attribute_color_white, CheckType.CHECK_TYPE_DARK)
        colorTable["米色系"] = AttributeColor(R.color.shp_attribute_color_buff, CheckType.CHECK_TYPE_LIGHT)
        colorTable["卡其色系"] = AttributeColor(R.color.shp_attribute_color_kah_kee, CheckType.CHECK_TYPE_DARK)
        colorTable["杏色系"] = AttributeColor(R.color.shp_attribute_color_apricot, CheckType.CHECK_TYPE_DARK)
        colorTable["灰色系"] = AttributeColor(R.color.shp_attribute_color_grey, CheckType.CHECK_TYPE_LIGHT)
        colorTable["咖啡色系"] = AttributeColor(R.color.shp_attribute_color_coffee, CheckType.CHECK_TYPE_LIGHT)
        colorTable["黑色系"] = AttributeColor(R.color.shp_attribute_color_black, CheckType.CHECK_TYPE_LIGHT)
        colorTable["粉紅色系"] = AttributeColor(R.color.shp_attribute_color_pink, CheckType.CHECK_TYPE_LIGHT)
        colorTable["桃紅色系"] = AttributeColor(R.color.shp_attribute_color_hotpink, CheckType.CHECK_TYPE_LIGHT)
        colorTable["紅色系"] = AttributeColor(R.color.shp_attribute_color_red, CheckType.CHECK_TYPE_LIGHT)
        colorTable["橘色系"] = AttributeColor(R.color.shp_attribute_color_orange, CheckType.CHECK_TYPE_LIGHT)
        colorTable["黃色系"] = AttributeColor(R.color.shp_attribute_color_yellow, CheckType.CHECK_TYPE_DARK)
        colorTable["綠色系"] = AttributeColor(R.color.shp_attribute_color_green, CheckType.CHECK_TYPE_LIGHT)
        colorTable["藍色系"] = AttributeColor(R.color.shp_attribute_color_blue, CheckType.CHECK_TYPE_LIGHT)
        colorTable["紫色系"] = AttributeColor(R.color.shp_attribute_color_purple, CheckType.CHECK_TYPE_LIGHT)
        /**
         * From here to the end, entries point at drawable resources rather than colors, and all of
         * them use CHECK_TYPE_OVERLAY_DARK.
         */
        colorTable["多色系"] = AttributeColor(R.drawable.shp_nd_multiple, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["金色系"] = AttributeColor(R.drawable.shp_nd_gold, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["銀色系"] = AttributeColor(R.drawable.shp_nd_silver, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["條紋"] = AttributeColor(R.drawable.shp_nd_stripe, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["點點圖樣"] = AttributeColor(R.drawable.shp_nd_dots, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["乳牛圖樣"] = AttributeColor(R.drawable.shp_nd_cow, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["斑馬紋"] = AttributeColor(R.drawable.shp_nd_zebra, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["幾何圖樣"] = AttributeColor(R.drawable.shp_nd_geometry, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["迷彩色系"] = AttributeColor(R.drawable.shp_nd_camo, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["豹紋"] = AttributeColor(R.drawable.shp_nd_leopard, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["樹紋圖樣"] = AttributeColor(R.drawable.shp_nd_wood, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["石頭紋"] = AttributeColor(R.drawable.shp_nd_stone, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["寶石色"] = AttributeColor(R.drawable.shp_nd_diamond, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["蛇紋"] = AttributeColor(R.drawable.shp_nd_snakeskin, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["鱷魚皮紋"] = AttributeColor(R.drawable.shp_nd_alligatorskin, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["格紋"] = AttributeColor(R.drawable.shp_nd_plaid, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["花紋"] = AttributeColor(R.drawable.shp_nd_floral, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["皮草"] = AttributeColor(R.drawable.shp_nd_fur, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["其他"] = AttributeColor(R.drawable.shp_nd_others, CheckType.CHECK_TYPE_OVERLAY_DARK)
        colorTable["透明"] = AttributeColor(R.drawable.shp_nd_transparent, CheckType.CHECK_TYPE_OVERLAY_DARK)
    }

    /**
     * Returns the table entry on an exact name match. An empty string, an unknown name or a
     * differently spelled name gets DEFAULT_COLOR, so the result is never null.
     */
    fun getColor(colorName: String): AttributeColor {
        return colorTable[colorName] ?: DEFAULT_COLOR
    }
}
