/*
 * Holds value types for one screen's inputs, each pairing entered data with an optional
 * ValidationResult, except SpecOption. Every property has a default, so a no-argument instance
 * stands for an untouched field.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet

/**
 * Acts only as a namespace; it has no state, and callers create each nested option independently.
 */
class AucPostMainScreenState {

    data class ImagesOption(
        val images: ImmutableList<ECEditPhoto>? = null,
        val result: ValidationResult? = null,
    )

    /**
     * enabled defaults to true, so the text field counts as editable unless a caller sets it
     * false.
     */
    data class TextOption(
        val text: String? = null,
        val enabled: Boolean = true,
        val result: ValidationResult? = null,
    )

    data class IntroOption(
        val description: String? = null,
        val appendDescription: String? = null,
        val useStatus: String? = null,
        val hashtags: String? = null,
        val video: String? = null,
        val result: ValidationResult? = null,
    )

    class SpecOption(
        val description: String? = null,
        val price: String? = null,
        val quantity: String? = null,
    )

    /**
     * Being nullable, hasAgreed can tell not-yet-answered (null) apart from an explicit false.
     */
    data class PolicyOption(
        val hasAgreed: Boolean? = null,
        val result: ValidationResult? = null,
    )

    data class PaymentOption(
        val payments: ImmutableSet<AucPayment>? = null,
        val error: Error? = null,
        val result: ValidationResult? = null
    )
}
