/*
 * Mirrors the repository's auto-reshelve flag as Compose state. The flag is read once at
 * construction, and enableAutoRepublish writes the repository and then the state. When postType is
 * 2, editing is allowed only while the status is CLOSE or NEW. Any other postType is always
 * editable.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.repository.AdvancedSettingRepository

/**
 * This class is used to manage the data change of AutoRepublish
 */
class AutoRepublishUseCase(
    val postType: Int,
    val repository: AdvancedSettingRepository
) {
    var data by mutableStateOf(false)
        private set

    init {
        data = repository.isAutoReShelveEnabled()
    }

    fun enableAutoRepublish(check: Boolean) {
        repository.setAutoReShelveEnabled(value = check)
        data = check
    }

    fun isEditable(): Boolean {
        val status = repository.postDataUiModel.status
        return postType != 2 || (status == AucListingItemStatus.CLOSE || status == AucListingItemStatus.NEW)
    }
}
