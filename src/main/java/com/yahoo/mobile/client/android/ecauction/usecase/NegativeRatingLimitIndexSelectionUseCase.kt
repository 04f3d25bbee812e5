/*
 * Keeps the chosen negative-rating limit as Compose state. The starting value comes from the
 * repository's stored purchase limit, and each new choice is written back to the repository. Index
 * 0 means no limit and is stored as NONE_RATING_INDEX instead of an array entry.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.annotation.IntRange
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.repository.AdvancedSettingRepository

class NegativeRatingLimitIndexSelectionUseCase(
    val negativeRatingRange: Array<String>,
    private val repository: AdvancedSettingRepository
) {

    companion object {
        private const val NONE_RATING_INDEX = ""
    }

    var selectedIndex by mutableIntStateOf(0)
        private set

    init {
        // If no purchase limit or rating is stored, selectedIndex stays 0; if the stored
        // description is not in negativeRatingRange, indexOfFirst gives -1 and the selection falls
        // back to 0.
        repository.getPurchaseLimit()?.negativeRating?.let { previousNegativeRatingDescription ->
            selectedIndex = negativeRatingRange.indexOfFirst { it == previousNegativeRatingDescription }
                .takeIf { it != -1 } ?: 0
        }
    }

    fun updateData(@IntRange(from = 0) index: Int) {
        // Index 0 never reads negativeRatingRange[0]; any other index must be inside the array, or
        // the access throws before the repository or selectedIndex change.
        val data = when (index) {
            0 -> NONE_RATING_INDEX
            else -> negativeRatingRange[index]
        }

        repository.updateNegativeRatingLimit(data)
        selectedIndex = index
    }
}
