/*
 * Creates AucRatingMainFragmentViewModel with a fixed ecid and optional user information; passing
 * null makes the view model fetch that information itself.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers

class AucRatingMainFragmentViewModelFactory(
        private val ecid: String,
        private val userInformation: AucInformationOfUsers.UserInformation?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that is not assignable from this view model is rejected with
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(AucRatingMainFragmentViewModel::class.java)) {
            return AucRatingMainFragmentViewModel(ecid, userInformation) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
