/*
 * Builds PostActionFragmentViewModel from the factory's ecid and repository, which starts the
 * preference load at once. A requested class that cannot hold that view model gets
 * IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.models.repositories.UserPreferencesRepository

class PostActionFragmentViewModelFactory(
    private val ecid: String,
    private val userPreferencesRepository: UserPreferencesRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PostActionFragmentViewModel::class.java)) {
            return PostActionFragmentViewModel(ecid, userPreferencesRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
