/*
 * Parcelable group of alternative themes for one tagged collection, together with its product
 * count and images. selectedTheme reads themes at selectedThemeIndex, and selectRandomTheme moves
 * that index to a different entry.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCSmartCollectionThemeSet(
    val themeKey: String,
    val tag: String,
    val productCount: Int,
    val productImages: List<String>,
    val themes: List<MNCSmartCollectionTheme>,
    var selectedThemeIndex: Int = 0,
    val customTitle: String? = null
) : Parcelable {
    /**
     * Throws if themes is empty or the index is out of range.
     */
    val selectedTheme: MNCSmartCollectionTheme
        get() = themes[selectedThemeIndex]

    fun selectRandomTheme(): MNCSmartCollectionTheme {
        // Pick any index other than the current one, using the clock as the source of variation
        val candidates = themes.indices.toMutableList().apply {
            // Candidates hold 0 to size-1 in order, so this drops the current index and keeps all
            // the others.
            remove(selectedThemeIndex)
        }
        // With a single theme the index stays unchanged.
        if (candidates.isNotEmpty()) {
            // With three themes at index 0 the candidates are [1, 2], so an odd millisecond value
            // picks theme 2.
            val newIndex = candidates[(System.currentTimeMillis() % candidates.size).toInt()]
            selectedThemeIndex = newIndex
        }
        return selectedTheme
    }
}
