/*
 * Tracks whether the user agreed to the posting policy and rules. Each update validates the flag,
 * registers the result with the shared validation manager, writes the flag to the repository and
 * publishes it as Compose state.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.validator.PolicyOptionValidator
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import com.yahoo.mobile.client.android.ecauction.validator.Validator

class PostListingPolicyUseCase(
    private val repository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<Boolean> = PolicyOptionValidator()
) {
    /**
     * Null until refreshData or updateAndValidate first runs, and only this class assigns it.
     */
    var data by mutableStateOf<AucPostMainScreenState.PolicyOption?>(null)
        private set

    /**
     * Registers the result with the manager before the caller touches the repository or the state.
     */
    private suspend fun validate(checked: Boolean): ValidationResult {
        val valResult = validator.validate(checked)
        validationResultManager.putValidationResult(valResult)
        return valResult
    }

    suspend fun refreshData() {
        // init value
        updateAndValidate(repository.hasAgreedPolicyAndRules)
    }

    /**
     * The first call builds a new PolicyOption and later calls copy the existing one. refreshData
     * reuses this path with the stored flag, so that flag is validated and written back unchanged.
     */
    suspend fun updateAndValidate(checked: Boolean) {
        val valResult = validate(checked = checked)
        repository.hasAgreedPolicyAndRules = checked
        data = data?.copy(hasAgreed = checked, result = valResult)
            ?: AucPostMainScreenState.PolicyOption(hasAgreed = checked, result = valResult)
    }
}
