/*
 * Keeps validators keyed by tag and runs them all, or a single one, against the same input,
 * returning results keyed by tag.
 */
package com.yahoo.mobile.client.android.ecauction.validator

abstract class AucValidatorManager<T> {
    private val validatorMap: MutableMap<String, Validator<T>> = mutableMapOf()

    fun addValidator(tag: String, validator: Validator<T>) {
        // Adding under an existing tag replaces the earlier validator.
        validatorMap[tag] = validator
    }

    /**
     * 所有項目資料檢查
     * @return { "TitleValidator" to {Failure, success} }
     */
    fun validate(input: T): Map<String, ValidationResult> {
        val resultMap = mutableMapOf<String, ValidationResult>()
        validatorMap.keys.forEach { tag ->
            resultMap[tag] = validateByTag(tag, input)
        }

        return resultMap
    }

    /**
     * 單一項目資料檢查
     */
    fun validateByTag(tag: String, input: T): ValidationResult {
        // An unregistered tag yields Success carrying that tag rather than an error.
        return validatorMap[tag]?.validate(input) ?: ValidationResult.Success(tag)
    }
}
