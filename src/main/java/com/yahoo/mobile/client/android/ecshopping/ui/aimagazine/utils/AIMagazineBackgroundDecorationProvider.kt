package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import kotlin.math.abs

/**
 * The background decorations of the magazine covers, as pairs of a large and a small drawable.
 * A cover index picks one pair; any index maps onto the pairs by its absolute value modulo their
 * count.
 */
object AIMagazineBackgroundDecorationProvider {
    private val backgroundDecorations: List<Pair<Int, Int>> = listOf(
        R.drawable.ic_ttl_background_decoration_1 to R.drawable.ic_ttl_background_decoration_small_1,
        R.drawable.ic_ttl_background_decoration_2 to R.drawable.ic_ttl_background_decoration_small_2,
        R.drawable.ic_ttl_background_decoration_3 to R.drawable.ic_ttl_background_decoration_small_3
    )

    fun provideCoverIndex(value: Int): Int = value % backgroundDecorations.size

    @DrawableRes
    fun provideLargeBackgroundDecoration(index: Int): Int =
        backgroundDecorations[abs(index) % backgroundDecorations.size].first

    @DrawableRes
    fun provideSmallBackgroundDecoration(index: Int): Int =
        backgroundDecorations[abs(index) % backgroundDecorations.size].second
}
