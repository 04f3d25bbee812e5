/*
 * Builds the table of color filter options, each declared with a string resource id and carrying a
 * background resource plus, for some, an outline color. The whole table is written as one
 * filterColors builder block, where each color call adds one FilterColorConfig whose fields are
 * set inside its own lambda. Fifteen entries point bgResId at a plain color resource and nineteen
 * point it at a drawable, so code that renders these configs must accept either kind of resource
 * id. Only white and black also set strokeColor, taken from the theme of the supplied context.
 */
package com.yahoo.mobile.client.android.monocle.filters.config

import android.content.Context
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.filters.FilterColorConfig
import com.yahoo.mobile.client.android.monocle.filters.filterColors

/**
 * The object holds no state of its own; every theme-dependent value comes from the context passed
 * to createColorConfigs.
 */
object ColorConfigs {
    /**
     * The context is used only for the two stroke colors; every other value assigned below is a
     * fixed resource id, independent of the context.
     */
    fun createColorConfigs(context: Context): Map<String, FilterColorConfig> = filterColors {
        color(R.string.ymnc_filter_color_white) {
            bgResId = R.color.ymnc_filter_color_white
            // The stroke color is looked up through the context's styled attributes rather than
            // taken from a resource id, so it follows whatever theme that context carries.
            strokeColor = context.getStyledAttrs().getColor(R.attr.ymncSingleLineSecondary)
        }
        color(R.string.ymnc_filter_color_cream) {
            bgResId = R.color.ymnc_filter_color_cream
        }
        color(R.string.ymnc_filter_color_khaki) {
            bgResId = R.color.ymnc_filter_color_khaki
        }
        color(R.string.ymnc_filter_color_blanchedalmond) {
            bgResId = R.color.ymnc_filter_color_blanchedalmond
        }
        color(R.string.ymnc_filter_color_grey) {
            bgResId = R.color.ymnc_filter_color_grey
        }
        color(R.string.ymnc_filter_color_cafe) {
            bgResId = R.color.ymnc_filter_color_cafe
        }
        color(R.string.ymnc_filter_color_black) {
            bgResId = R.color.ymnc_filter_color_black
            // Black reads the same attribute as white, so both outlined swatches share one
            // theme-driven edge color.
            strokeColor = context.getStyledAttrs().getColor(R.attr.ymncSingleLineSecondary)
        }
        color(R.string.ymnc_filter_color_pink) {
            bgResId = R.color.ymnc_filter_color_pink
        }
        color(R.string.ymnc_filter_color_fuchisia) {
            bgResId = R.color.ymnc_filter_color_fuchisia
        }
        color(R.string.ymnc_filter_color_red) {
            bgResId = R.color.ymnc_filter_color_red
        }
        color(R.string.ymnc_filter_color_orange) {
            bgResId = R.color.ymnc_filter_color_orange
        }
        color(R.string.ymnc_filter_color_yellow) {
            bgResId = R.color.ymnc_filter_color_yellow
        }
        color(R.string.ymnc_filter_color_green) {
            bgResId = R.color.ymnc_filter_color_green
        }
        color(R.string.ymnc_filter_color_blue) {
            bgResId = R.color.ymnc_filter_color_blue
        }
        color(R.string.ymnc_filter_color_purple) {
            bgResId = R.color.ymnc_filter_color_purple
        }
        // From this entry on, bgResId receives R.drawable ids instead of R.color ids, for options
        // named after mixes, metals and patterns.
        color(R.string.ymnc_filter_color_multiple) {
            bgResId = R.drawable.ymnc_icon_color_multiple
        }
        color(R.string.ymnc_filter_color_gold) {
            bgResId = R.drawable.ymnc_icon_color_gold
        }
        color(R.string.ymnc_filter_color_silver) {
            bgResId = R.drawable.ymnc_icon_color_silver
        }
        color(R.string.ymnc_filter_color_stripe) {
            bgResId = R.drawable.ymnc_icon_color_stripe
        }
        color(R.string.ymnc_filter_color_dots) {
            bgResId = R.drawable.ymnc_icon_color_dots
        }
        color(R.string.ymnc_filter_color_cow) {
            bgResId = R.drawable.ymnc_icon_color_cow
        }
        color(R.string.ymnc_filter_color_zebra) {
            bgResId = R.drawable.ymnc_icon_color_zebra
        }
        color(R.string.ymnc_filter_color_geometry) {
            bgResId = R.drawable.ymnc_icon_color_geometry
        }
        color(R.string.ymnc_filter_color_camo) {
            bgResId = R.drawable.ymnc_icon_color_camo
        }
        color(R.string.ymnc_filter_color_leopard) {
            bgResId = R.drawable.ymnc_icon_color_leopard
        }
        color(R.string.ymnc_filter_color_wood) {
            bgResId = R.drawable.ymnc_icon_color_wood
        }
        color(R.string.ymnc_filter_color_stone) {
            bgResId = R.drawable.ymnc_icon_color_stone
        }
        color(R.string.ymnc_filter_color_diamond) {
            bgResId = R.drawable.ymnc_icon_color_diamond
        }
        color(R.string.ymnc_filter_color_snakeskin) {
            bgResId = R.drawable.ymnc_icon_color_snakeskin
        }
        color(R.string.ymnc_filter_color_alligatorskin) {
            bgResId = R.drawable.ymnc_icon_color_alligatorskin
        }
        color(R.string.ymnc_filter_color_plaid) {
            bgResId = R.drawable.ymnc_icon_color_plaid
        }
        color(R.string.ymnc_filter_color_floral) {
            bgResId = R.drawable.ymnc_icon_color_floral
        }
        color(R.string.ymnc_filter_color_fur) {
            bgResId = R.drawable.ymnc_icon_color_fur
        }
        // The final entry also uses a drawable background and sets no stroke, like every entry
        // after purple.
        color(R.string.ymnc_filter_color_others) {
            bgResId = R.drawable.ymnc_icon_color_others
        }
    }
}
