/*
 * Turns raw magazine colors into UI colors: invalid entries are dropped, each HSV triple is
 * converted to an ARGB int, and a cover index is chosen from the sum of its three components.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel

import android.graphics.Color

import androidx.annotation.ColorInt

import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineColor
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.AIMagazineBackgroundDecorationProvider

data class AIMagazineColorUIModel(
    @ColorInt val color: Int,
    val code: String,
    val coverIndex: Int // cover index from AIMagazineBackgroundDecorationProvider
) {
    companion object {
        fun fromDataModel(allColors: List<AIMagazineColor>): List<AIMagazineColorUIModel> {
            // Example: hsv [200, 50, 80] becomes 200, 0.5, 0.8 for HSVToColor and a sum of 330 for
            // the cover index; a missing hsv list gives black, since value is 0, and a cover index
            // input of 0.
            return allColors
                .filter { it.isValid() }
                .map { color ->
                    val colorValue = Color.HSVToColor(
                        floatArrayOf(
                            color.hsv?.get(0) ?: 0f,
                            (color.hsv?.get(1) ?: 0f) / 100, // change range of s from 0 to 100 to 0 to 1
                            (color.hsv?.get(2) ?: 0f) / 100  // change range of v from 0 to 100 to 0 to 1
                        )
                    )
                    AIMagazineColorUIModel(
                        colorValue,
                        color.code ?: "",
                        AIMagazineBackgroundDecorationProvider.provideCoverIndex(
                            color.hsv?.sum()?.toInt() ?: 0
                        )
                    )
                }
        }
    }
}
