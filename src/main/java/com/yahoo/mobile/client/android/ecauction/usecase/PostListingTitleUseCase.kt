/*
 * Keeps the listing title in step across the UI state, the repository and validation. Every new
 * title goes through updateAndValidate. That method cleans the title, writes it to the repository,
 * validates it, records the result with the validation manager and then replaces data. refreshData
 * runs the same path on the repository's stored title. distinctChangedTitleFlow watches data, so
 * it emits only after such an update.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.util.AucStringUtils
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.TitleOptionValidator
import com.yahoo.mobile.client.android.ecauction.validator.Validator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNot

/**
 * Use case to control the process of listing title
 *
 * @param repository: AucPostMainScreenRepository
 * @param validationResultManager: PostValidationResultManager
 * @param validator: Validator for validating title. (optional)
 */
class PostListingTitleUseCase(
    private val repository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<String?> = TitleOptionValidator()
) {

    /**
     * This is Compose snapshot state, and only updateAndValidate replaces it. It is replaced with
     * a copy, so TextOption fields other than text, enabled and result are kept.
     */
    var data: AucPostMainScreenState.TextOption by mutableStateOf(
        value = AucPostMainScreenState.TextOption()
    )
        private set

    /**
     * Null and blank titles are dropped before the duplicate check. So "abc", "", "abc" emits
     * "abc" only once, and clearing the field emits nothing.
     */
    val distinctChangedTitleFlow: Flow<String> =
        snapshotFlow { data.text.orEmpty() }
            .filterNot { it.isBlank() }
            .distinctUntilChanged()

    suspend fun refreshData() {
        val text = repository.title.orEmpty()
        updateAndValidate(text = text)
    }

    suspend fun updateAndValidate(text: String) {
        // The cleaned text, not the raw input, is what gets stored, validated and shown, so the
        // three always agree.
        val newText = AucStringUtils.replaceUnprintableCharacters(text)
        repository.title = newText
        val validationResult = validator.validate(newText)
        validationResultManager.putValidationResult(validationResult)
        // enabled is read from the repository again on every update rather than kept here.
        data = data.copy(
            text = newText,
            enabled = repository.isEditableBidOption(),
            result = validationResult
        )
    }
}
