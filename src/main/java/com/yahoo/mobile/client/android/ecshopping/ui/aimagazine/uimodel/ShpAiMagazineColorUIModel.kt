package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel

import android.graphics.Color
import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineColor
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.ShpAiMagazineBackgroundDecorationProvider

data class ShpAiMagazineColorUIModel(
    /**
     * record color from hsv
     */
    @ColorInt
    val color: Int,

    /**
     * color code from API
     */
    val code: String,

    /**
     * background image index
     */
    val coverIndex: Int
) {
    companion object {

        /**
         * Convert data model from api to UI.
         * We only filter out invalid [ShpAiMagazineColor].
         */
        fun fromDataModel(allColors: List<ShpAiMagazineColor>): List<ShpAiMagazineColorUIModel> {
            // Saturation and value arrive as 0..100 and are scaled to the 0..1 that
            // Color.HSVToColor expects, while hue passes through unchanged, so [200, 50, 80]
            // becomes [200, 0.5, 0.8]. Missing entries count as 0.
            return allColors
                .filter { it.isValid() }
                .map {
                    // convert hsv to color int format
                    val color = floatArrayOf(
                        it.hsv?.get(0) ?: 0f, // hue
                        (it.hsv?.get(1) ?: 0f) / 100, // saturation
                        (it.hsv?.get(2) ?: 0f) / 100, // value
                    ).let { hsv ->
                        Color.HSVToColor(hsv)
                    }
                    // Cover index uses the unscaled hsv sum truncated to Int, e.g. 200+50+80 =
                    // 330. Null hsv gives 0.
                    ShpAiMagazineColorUIModel(
                        color,
                        it.code.orEmpty(),
                        ShpAiMagazineBackgroundDecorationProvider.provideCoverIndex(it.hsv?.sum()?.toInt() ?: 0)
                    )
                }
        }
    }
}
