/*
 * Maps product-attribute color names to an Android resource ID plus a CheckType, falling back to a
 * white default for names not in the table. Plain colors map to R.color resources with
 * CHECK_TYPE_LIGHT or CHECK_TYPE_DARK, while patterns, metallic and mixed entries map to
 * R.drawable resources with CHECK_TYPE_OVERLAY_DARK. A caller must therefore read checkType to
 * know which kind of resource value holds.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.cluster

import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * A Table for getting the color or drawable resource according to Color Name string.
 */
object ColorTable {

    /**
     * Fallback for unmatched names. It carries the same resource and check type as the white entry
     * in the table but is a separate instance. Because AttributeColor is not a data class, the two
     * are not equal under ==.
     */
    private val DEFAULT_COLOR = AttributeColor(R.color.shp_attribute_color_white,
            CheckType.CHECK_TYPE_DARK)
    /**
     * Lookup needs an exact key match, so a name that differs by even one character, including
     * surrounding whitespace, gets DEFAULT_COLOR. Every R.color entry here pairs with LIGHT or
     * DARK, and every R.drawable entry pairs with OVERLAY_DARK; new entries need to keep this
     * pairing so callers can tell how to load value.
     */
    private val colorTable = mutableMapOf(
            "白色系" to AttributeColor(R.color.shp_attribute_color_white, CheckType.CHECK_TYPE_DARK),
            "米色系" to AttributeColor(R.color.shp_attribute_color_buff, CheckType.CHECK_TYPE_LIGHT),
            "卡其色系" to AttributeColor(R.color.shp_attribute_color_kah_kee, CheckType.CHECK_TYPE_DARK),
            "杏色系" to AttributeColor(R.color.shp_attribute_color_apricot, CheckType.CHECK_TYPE_DARK),
            "灰色系" to AttributeColor(R.color.shp_attribute_color_grey, CheckType.CHECK_TYPE_LIGHT),
            "咖啡色系" to AttributeColor(R.color.shp_attribute_color_coffee, CheckType.CHECK_TYPE_LIGHT),
            "黑色系" to AttributeColor(R.color.shp_attribute_color_black, CheckType.CHECK_TYPE_LIGHT),
            "粉紅色系" to AttributeColor(R.color.shp_attribute_color_pink, CheckType.CHECK_TYPE_LIGHT),
            "桃紅色系" to AttributeColor(R.color.shp_attribute_color_hotpink, CheckType.CHECK_TYPE_LIGHT),
            "紅色系" to AttributeColor(R.color.shp_attribute_color_red, CheckType.CHECK_TYPE_LIGHT),
            "橘色系" to AttributeColor(R.color.shp_attribute_color_orange, CheckType.CHECK_TYPE_LIGHT),
            "黃色系" to AttributeColor(R.color.shp_attribute_color_yellow, CheckType.CHECK_TYPE_DARK),
            "綠色系" to AttributeColor(R.color.shp_attribute_color_green, CheckType.CHECK_TYPE_LIGHT),
            "藍色系" to AttributeColor(R.color.shp_attribute_color_blue, CheckType.CHECK_TYPE_LIGHT),
            "紫色系" to AttributeColor(R.color.shp_attribute_color_purple, CheckType.CHECK_TYPE_LIGHT),
            "多色系" to AttributeColor(R.drawable.shp_nd_multiple, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "金色系" to AttributeColor(R.drawable.shp_nd_gold, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "銀色系" to AttributeColor(R.drawable.shp_nd_silver, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "條紋" to AttributeColor(R.drawable.shp_nd_stripe, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "點點圖樣" to AttributeColor(R.drawable.shp_nd_dots, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "乳牛圖樣" to AttributeColor(R.drawable.shp_nd_cow, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "斑馬紋" to AttributeColor(R.drawable.shp_nd_zebra, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "幾何圖樣" to AttributeColor(R.drawable.shp_nd_geometry, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "迷彩色系" to AttributeColor(R.drawable.shp_nd_camo, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "豹紋" to AttributeColor(R.drawable.shp_nd_leopard, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "樹紋圖樣" to AttributeColor(R.drawable.shp_nd_wood, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "石頭紋" to AttributeColor(R.drawable.shp_nd_stone, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "寶石色" to AttributeColor(R.drawable.shp_nd_diamond, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "蛇紋" to AttributeColor(R.drawable.shp_nd_snakeskin, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "鱷魚皮紋" to AttributeColor(R.drawable.shp_nd_alligatorskin, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "格紋" to AttributeColor(R.drawable.shp_nd_plaid, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "花紋" to AttributeColor(R.drawable.shp_nd_floral, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "皮草" to AttributeColor(R.drawable.shp_nd_fur, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "其他" to AttributeColor(R.drawable.shp_nd_others, CheckType.CHECK_TYPE_OVERLAY_DARK),
            "透明" to AttributeColor(R.drawable.shp_nd_transparent, CheckType.CHECK_TYPE_OVERLAY_DARK)
    )

    /**
     * Return the attribute color for the specific color name, or the default white one if the name is unknown.
     *
     * @param colorName the color name represents specific color
     */
    fun getColor(colorName: String): AttributeColor = colorTable[colorName] ?: DEFAULT_COLOR

    /**
     * Holds a resource ID in value whose kind, color or drawable, follows checkType. The table's
     * instances are shared by every lookup of the same name.
     */
    class AttributeColor(
            val value: Int,
            val checkType: CheckType
    )

    /**
     * With only these three values, a when expression over CheckType is exhaustive without an else
     * branch.
     */
    enum class CheckType {
        CHECK_TYPE_LIGHT, CHECK_TYPE_DARK, CHECK_TYPE_OVERLAY_DARK
    }
}
