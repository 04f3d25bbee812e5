/*
 * Loads the listing's set of payment options from the repository, validates it, and records the
 * result with the shared validation manager. It then publishes the payments and the result
 * together as Compose state for the post screen.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.validator.PaymentOptionValidator
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.Validator
import kotlinx.collections.immutable.toImmutableSet

class PostListingPaymentOptionUseCase(
    private val repository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<Set<AucPayment>?> = PaymentOptionValidator()
) {
    /**
     * Starts as a default PaymentOption, and each refresh replaces it with a copy, so Compose
     * readers see the new snapshot.
     */
    var data by mutableStateOf(AucPostMainScreenState.PaymentOption())

    suspend fun refreshData() {
        val payments = repository.payments
        val valResult = validator.validate(input = payments)
        validationResultManager.putValidationResult(valResult)
        // A null payment set reaches the validator and the state as null; a non-null set is stored
        // as an immutable set.
        data = data.copy(payments = payments?.toImmutableSet(), result = valResult)
    }
}
