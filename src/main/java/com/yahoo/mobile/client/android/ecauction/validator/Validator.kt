package com.yahoo.mobile.client.android.ecauction.validator

/**
 * A [Validator] is an entity responsible for performing validation on an input of
 * type [T].
 *
 * It evaluates the input against a set of predefined rules or criteria and
 * produces a [ValidationResult] indicating whether the input is valid or not.
 *
 * @param T The type of input to be validated by this validator.
 *
 * **Note:**
 * - Implementations of this interface must provide the `validate` method to
 *   execute the validation logic and return a corresponding [ValidationResult]
 */
interface Validator<in T> {
    /**
     * Because T is contravariant, a Validator<Any?> can be used where a Validator<String> is
     * expected.
     */
    fun validate(input: T): ValidationResult
}
