/*
 * Builds feature-cue popups styled from the current theme's attributes and shows the image-search
 * cue, recording in preferences that it was shown.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.view.View
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

object ShpFeatureCueUtils {

    fun createDefaultFeatureCueStyleBuilder(context: Context, target: View): FeatureCue.Builder {
        // Title and description share one resolved color resource; the arrow takes a resolved
        // color int while the highlight takes a color resource, matching what each builder setter
        // accepts.
        val colorResId = context.getStyledAttrs().getColorRes(R.attr.shpTextFourth)
        return FeatureCue.Builder(context, target)
            .setTitleColorResource(colorResId)
            .setDescColorResource(colorResId)
            .setBackgroundResource(R.drawable.shp_bg_feature_cue)
            .setArrowColor(context.getStyledAttrs().getColor(R.attr.shpIconHighlight))
            .setHighlightBackgroundResource(context.getStyledAttrs().getColorRes(R.attr.shpFeatureCueHighlightBackground))
    }

    fun showImageSearchFeatureCue(context: Context, target: View) {
        // The shown flag is saved before the cue is built, so it is set even if building or
        // showing fails.
        ShpPreferenceUtils.setHaveImageSearchCueShown(true)

        createDefaultFeatureCueStyleBuilder(context, target)
            .setTitleText(context.getString(R.string.shp_image_search_cue_title))
            .setDescText(context.getString(R.string.shp_image_search_cue_description))
            .setAnchorGap(context.resources.getDimensionPixelOffset(R.dimen.shp_material_design_key_line_8dp))
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            .build().show()
    }
}
