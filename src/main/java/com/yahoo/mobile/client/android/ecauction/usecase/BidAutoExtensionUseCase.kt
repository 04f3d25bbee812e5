/*
 * Mirrors the repository's bid-auto-extended flag as Compose state. The flag is read once at
 * construction, and enableBidAutoExtension writes the repository and then the state. isEditable
 * decides whether the user may change the flag.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.repository.AdvancedSettingRepository

/**
 * This class is used to manage the data change of BidAutoExtension
 */
class BidAutoExtensionUseCase(
    val postType: Int,
    val repository: AdvancedSettingRepository
) {
    var data by mutableStateOf(false)
        private set

    init {
        data = repository.isBidAutoExtended()
    }

    fun enableBidAutoExtension(check: Boolean) {
        repository.setBidAutoExtended(value = check)
        data = check
    }

    fun isEditable(): Boolean {
        val status = repository.postDataUiModel.status
        // For postType 2, editing is blocked only when the status is SHELVE and the item has been
        // bid on. Any other status, or no bids, still allows editing.
        return if (postType == 2) {
            !(status == AucListingItemStatus.SHELVE && repository.postDataUiModel.hasBeenBidOn)
        } else {
            true
        }
    }
}
