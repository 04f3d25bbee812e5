/*
 * Wraps an AucValidatorManager and registers each validator under a tag with a Compose
 * MutableState that starts as Success. Checks run through the manager and write their results into
 * the matching state, so readers of getValidationResult see the latest outcome. addValidation must
 * come before a check for that tag's state to be updated.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class ValidationService<T>(private val validatorManager: AucValidatorManager<T>) {
    private val validationResultStateMap: LinkedHashMap<String, MutableState<ValidationResult?>> = linkedMapOf()

    private fun updateValidationResultState(tag: String, result: ValidationResult) {
        // A tag never passed to addValidation has no state, so its result is not stored here.
        validationResultStateMap[tag]?.value = result
    }

    fun addValidation(tag: String, validator: Validator<T>) {
        validatorManager.addValidator(tag, validator)
        validationResultStateMap[tag] = mutableStateOf(ValidationResult.Success(tag))
    }

    fun checkValidation(tag: String, data: T): ValidationResult {
        val result = validatorManager.validateByTag(tag, data)
        updateValidationResultState(tag, result)
        return result
    }

    fun checkValidations(data: T): List<ValidationResult> {
        return validatorManager.validate(data).also { results ->
            results.forEach { (tag, result) ->
                updateValidationResultState(tag, result)
            }
        }.values.toList()
    }

    fun getValidationResult(tag: String): MutableState<ValidationResult?>? {
        return validationResultStateMap[tag]
    }

    fun getViolationErrorMessage(tag: String): String? {
        return getValidationResult(tag)?.value?.errorMessage
    }
}
