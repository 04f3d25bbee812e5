package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.annotation.IntRange
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

import com.yahoo.mobile.client.android.ecauction.repository.AdvancedSettingRepository

/**
 * This class is used to manage the data change of MinRatingLimitIndexSelection
 *
 * @param minRatingLimitRange Array of rating range
 */
class MinRatingLimitIndexSelectionUseCase(
    val minRatingLimitRange: Array<String>,
    private val repository: AdvancedSettingRepository
) {
    /**
     * Index 0 means no rating limit.
     */
    var selectedIndex by mutableIntStateOf(0)
        private set

    init {

        val minRatingLimit = repository.getPurchaseLimit()?.minRating
        if (minRatingLimit != null) {
            // This is an exact string match. A stored value not in the array falls back to index
            // 0, and no stored value leaves 0.
            val index = minRatingLimitRange.indexOfFirst {
                it == minRatingLimit
            }.takeIf { it != -1 }

            selectedIndex = index ?: 0
        }
    }

    fun updateData(@IntRange(from = 0) index: Int) {
        // Index 0 always stores "" whatever the array's first entry is. Any other index must be
        // below minRatingLimitRange.size.
        val value = if (index == 0) {
            NONE_RATING_INDEX
        } else {
            minRatingLimitRange[index]
        }

        repository.updateMinRatingLimit(minRating = value)
        selectedIndex = index
    }

    companion object {
        // Value stored when index 0 (no rating limit) is selected
        private const val NONE_RATING_INDEX = ""
    }
}
