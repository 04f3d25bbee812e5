/*
 * Keeps the additional-quantity text field in sync with the repository. refreshData loads the
 * stored quantity as text, and update stores the user's text as an Int while the TextOption keeps
 * the raw text.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository

class PostListingBidAdditionalQuantityUseCase(private val repository: AucPostMainScreenRepository) {

    var data by mutableStateOf<AucPostMainScreenState.TextOption?>(null)
        private set

    fun refreshData() {
        // A null stored quantity shows as a blank field.
        val quantity = repository.additionalQuantity?.toString() ?: ""

        update(quantity)
    }

    fun update(text: String) {
        // Text that is not a whole number, such as "3a" or blank input, becomes null. The
        // repository value is then cleared while the field still shows what was typed.
        val quantity = text.toIntOrNull()

        repository.additionalQuantity = quantity

        this.data = if (null == this.data) {
            AucPostMainScreenState.TextOption(text)
        } else {
            this.data!!.copy(text = text)
        }
    }
}
