/*
 * Builds AucListingQaFragmentViewModel with an order side and a repository, because the default
 * ViewModelProvider cannot pass constructor arguments; the repository defaults to a new
 * QuizAndAnswerRepository.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.repositories.QuizAndAnswerRepository

class AucListingQaFragmentViewModelFactory (
    private val orderViewType: ECConstants.OrderViewType,
    private val quizAndAnswerRepository: QuizAndAnswerRepository = QuizAndAnswerRepository()
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts the exact class or any supertype, such as ViewModel; any other requested class
        // throws.
        if (!modelClass.isAssignableFrom(AucListingQaFragmentViewModel::class.java)) {
            throw IllegalArgumentException("unknown ViewModel class")
        }

        // The cast is unchecked because of generic erasure, but the check above ensures it holds.
        @Suppress("UNCHECKED_CAST")
        return AucListingQaFragmentViewModel(orderViewType, quizAndAnswerRepository) as T
    }
}
