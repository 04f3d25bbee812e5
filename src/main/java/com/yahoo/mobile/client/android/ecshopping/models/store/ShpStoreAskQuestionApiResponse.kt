/*
 * Carries the outcome of asking a store question and builds failure results from GraphQL errors.
 * generateFailedResponse looks only at the first error. It prefers the first entry of that error's
 * nested error list, then tries to parse its message, and otherwise returns the shared FAILED
 * instance.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.models.GraphQLError

@StabilityInferred(parameters = 1)
data class ShpStoreAskQuestionApiResponse(
    val isSuccess: Boolean,
    val errorCode: Int? = null,
    val errorMessage: String = ""
) {
    companion object {
        val FAILED = ShpStoreAskQuestionApiResponse(false)

        fun generateFailedResponse(gqlErrors: List<GraphQLError>): ShpStoreAskQuestionApiResponse {
            return gqlErrors.firstOrNull()?.let { error ->
                error.extensions?.response?.body?.response?.result?.errorList?.error?.firstOrNull()?.let {
                    return ShpStoreAskQuestionApiResponse(
                        isSuccess = false,
                        errorCode = it.errorCode,
                        errorMessage = it.errorMsg ?: ""
                    )
                }
                // Message is expected in the form "<code>:<message>"
                error.message?.split(":").let {
                    // A null message becomes an empty list, which the size check then sends to
                    // FAILED.
                    return@let it ?: listOf()
                }.let {
                    // For example, "42:Too long" splits into ["42", "Too long"] and gives code 42
                    // with message "Too long". "Busy" has one part and gives FAILED. Text after a
                    // second colon is dropped.
                    return if (it.size > 1 && it[0].toIntOrNull() != null) {
                        ShpStoreAskQuestionApiResponse(
                            isSuccess = false,
                            errorCode = it[0].toInt(),
                            errorMessage = it[1]
                        )
                    } else {
                        FAILED
                    }
                }
            } ?: FAILED
        }
    }
}
