/*
 * Maps an integer to one of three paired large and small background decoration drawables.
 * provideCoverIndex reduces a value modulo the list size. The two provide methods take abs before
 * the modulo, so any Int, including a negative index, selects a valid pair.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import kotlin.math.abs

internal object ShpAiMagazineBackgroundDecorationProvider {
    private val backgroundDecorations: List<Pair<Int, Int>> = listOf(
        R.drawable.ic_ttl_background_decoration_1 to R.drawable.ic_ttl_background_decoration_small_1,
        R.drawable.ic_ttl_background_decoration_2 to R.drawable.ic_ttl_background_decoration_small_2,
        R.drawable.ic_ttl_background_decoration_3 to R.drawable.ic_ttl_background_decoration_small_3
    )

    private val decorationCounts: Int
        get() = backgroundDecorations.size

    /**
     * Kotlin's % keeps the sign of the value: 7 gives 1, while -7 gives -1.
     */
    fun provideCoverIndex(value: Int): Int = value % decorationCounts

    @DrawableRes
    fun provideLargeBackgroundDecoration(index: Int): Int {
        val i = abs(index)
        return backgroundDecorations[i % backgroundDecorations.size].first
    }

    @DrawableRes
    fun provideSmallBackgroundDecoration(index: Int): Int {
        val i = abs(index)
        return backgroundDecorations[i % backgroundDecorations.size].second
    }
}
