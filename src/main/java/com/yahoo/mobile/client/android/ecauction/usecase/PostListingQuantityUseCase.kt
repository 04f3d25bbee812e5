/*
 * Keeps the quantity field of the post screen as Compose state, in step with the repository and
 * the shared validation results. refreshData picks the path. A product without specs re-runs
 * updateAndValidate on the stored quantity. A product with specs drops the quantity result and
 * clears the state. updateAndValidate validates the raw text, records the result, writes the
 * parsed number back and updates the shown text.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.QuantityOptionValidator
import com.yahoo.mobile.client.android.ecauction.validator.Validator

class PostListingQuantityUseCase(
    private val repository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<String> = QuantityOptionValidator(),
) {
    /**
     * Null until the first update, or after a product with specs clears it; only this class
     * reassigns it.
     */
    var data: AucPostMainScreenState.TextOption? by mutableStateOf(null)
        private set

    /**
     * 資料更新時，
     * 有多規格商品時不進行驗證，移除驗證結果並清除狀態
     * 有單一規格商品時則先透過 [repository] 中商品最新的數量值來更新狀態
     */
    suspend fun refreshData() {
        if (repository.product?.specs.isNullOrEmpty()) {
            // A null quantity becomes an empty text. That text parses back to null, so the
            // repository value stays null.
            updateAndValidate(repository.quantity?.toString().orEmpty())
        } else {
            validationResultManager.removeValidationResult("QuantityOptionValidator")
            data = null
        }
    }

    /**
     * 驗證輸入內容並更新畫面狀態
     */
    suspend fun updateAndValidate(text: String) {
        // Empty, non-numeric or out-of-Int-range text gives null here, but the raw text is still
        // validated and shown.
        val quantity = text.toIntOrNull()
        val validationResult = validator.validate(text)
        validationResultManager.putValidationResult(result = validationResult)
        repository.quantity = quantity
        // copy keeps the other fields of an existing option and replaces only the text and result;
        // only the first call creates a new one.
        data = data?.copy(text, result = validationResult)
            ?: AucPostMainScreenState.TextOption(text, result = validationResult)
    }
}
