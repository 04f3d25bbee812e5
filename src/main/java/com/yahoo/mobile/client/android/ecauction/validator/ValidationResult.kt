package com.yahoo.mobile.client.android.ecauction.validator

/**
 * A [ValidationResult] represents the outcome of a validation operation by a [Validator].
 *
 * @param source The name of this result identify which post option field this validation
 * was performed on.
 *
 * @param isValid A Boolean indicating whether the validation by [Validator] was successful
 * or not.
 *
 * @param errorMessage An optional error message describing the error.
 *
 *  **Note:**
 *  - A [ValidationResult] encapsulates whether the validation passed or failed,
 *   optionally provides an error message, and a string that identifies
 *   which validation field it belongs to.
 */
sealed class ValidationResult(
    val source: String,
    val isValid: Boolean = true,
    val errorMessage: String? = null,
) {
    /**
     * errorMessage defaults to null, so a Failure may carry no message while isValid is still
     * false.
     */
    class Failure(
        source: String,
        errorMessage: String? = null
    ) : ValidationResult(source = source, isValid = false, errorMessage = errorMessage)

    /**
     * A Success always has isValid true and a null errorMessage.
     */
    class Success(
        source: String
    ) : ValidationResult(source = source)
}
