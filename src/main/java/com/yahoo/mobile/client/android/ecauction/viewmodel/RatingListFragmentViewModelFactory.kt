/*
 * Lets a ViewModelProvider build RatingListFragmentViewModel from the ecid, userMode and order
 * view type given here, using the default RatingRepository.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.ECConstants

class RatingListFragmentViewModelFactory(
    private val ecid: String,
    private val userMode: Int,
    private val orderViewType: ECConstants.OrderViewType
): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts RatingListFragmentViewModel or any supertype of it, then casts unchecked. Every
        // other class throws.
        if (modelClass.isAssignableFrom(RatingListFragmentViewModel::class.java)) {
            return RatingListFragmentViewModel(
                ecid,
                userMode,
                orderViewType
            ) as T
        }

        throw IllegalArgumentException(
            "Unknown ViewModel class"
        )
    }
}
