/*
 * Finds a category id's position in a string-array resource and turns that index into a text color
 * through the L1 category text generator.
 */
package com.yahoo.mobile.client.android.ecstore.util

import androidx.annotation.ColorInt

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray

object ColorUtils {

    @JvmStatic
    @ColorInt
    fun getCategoryTextColor(categoryId: String?): Int = if (categoryId.isNullOrEmpty()) {
        0
    } else {
        stringArray(R.array.sto_categories_id)
            .forEachIndexed { index, id ->
                if (id == categoryId) {
                    return@getCategoryTextColor ColorGenerator.L1_CATEGORY_TEXT.getColor(index)
                }
            }
        // Null, empty or unlisted ids give 0.
        0
    }
}
