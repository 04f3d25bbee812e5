/*
 * Builds ListingQaFragmentViewModel for ViewModelProvider from an order view type. The repository
 * defaults to a new QuizAndAnswerRepository when the caller passes none.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.repositories.QuizAndAnswerRepository

class ListingQaFragmentViewModelFactory(
    private val orderViewType: ECConstants.OrderViewType,
    private val quizAndAnswerRepository: QuizAndAnswerRepository = QuizAndAnswerRepository()
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This matches when the requested class is ListingQaFragmentViewModel or any supertype of
        // it.
        if (modelClass.isAssignableFrom(ListingQaFragmentViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ListingQaFragmentViewModel(
                orderViewType,
                quizAndAnswerRepository
            ) as T
        }
        // Any other requested class fails here.
        throw IllegalArgumentException("unknown ViewModel class")
    }
}
