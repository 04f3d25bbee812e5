/*
 * Builds and shows feature-cue tooltips with the app's shared cue styling.
 * createDefaultFeatureCueStyleBuilder returns an unbuilt builder whose colors and background come
 * from the context's theme attributes, so callers can add text, spacing and a highlight shape
 * before calling build and show. showImageSearchFeatureCue follows that path for the image-search
 * cue.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.view.View
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

object FeatureCueUtils {

    @JvmStatic
    fun createDefaultFeatureCueStyleBuilder(context: Context, target: View): FeatureCue.Builder {
        // Title and description share this one theme color, so they always match; the arrow color
        // is resolved directly as a color instead.
        val color = context.getStyledAttrs().getColorRes(R.attr.shpTextFourth)
        return FeatureCue.Builder(context, target)
            .setTitleColorResource(color)
            .setDescColorResource(color)
            .setBackgroundResource(R.drawable.shp_bg_feature_cue)
            .setArrowColor(context.getStyledAttrs().getColor(R.attr.shpIconHighlight))
            .setHighlightBackgroundResource(
                context.getStyledAttrs().getColorRes(R.attr.shpFeatureCueHighlightBackground)
            )
    }

    @JvmStatic
    fun showImageSearchFeatureCue(context: Context, target: View) {
        // The shown flag is written before the cue is built, so the cue counts as shown even if
        // building or showing it throws.
        PreferenceUtils.setHaveImageSearchCueShown(true)
        createDefaultFeatureCueStyleBuilder(context, target)
            .setTitleText(context.getString(R.string.shp_image_search_cue_title))
            .setDescText(context.getString(R.string.shp_image_search_cue_description))
            .setAnchorGap(context.resources.getDimensionPixelOffset(R.dimen.shp_material_design_key_line_8dp))
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            .build()
            .show()
    }
}
