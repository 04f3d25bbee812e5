/*
 * Lets the lifecycle library build MainClusterViewModel with a SavedStateHandle taken from the
 * owner's saved state registry, seeded with defaultArgs, together with the application and a new
 * MainClusterRepository.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.yahoo.mobile.client.android.ecshopping.ui.maincluster.repository.MainClusterRepository

/**
 * Builds [MainClusterViewModel] with the owner's saved state, so the selected cluster tab
 * survives process recreation.
 */
class MainClusterViewModelFactory(
    private val application: Application,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    /**
     * key and modelClass are not read: every call builds a MainClusterViewModel with its own new
     * repository and casts it unchecked to T.
     */
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        @Suppress("UNCHECKED_CAST")
        return MainClusterViewModel(application, handle, MainClusterRepository()) as T
    }
}
