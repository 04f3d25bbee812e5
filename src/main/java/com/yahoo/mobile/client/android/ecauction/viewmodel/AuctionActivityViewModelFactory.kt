/*
 * Builds PermissionCheckViewModel from a PermissionRepository that may be null.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.repositories.PermissionRepository

class AuctionActivityViewModelFactory(
    private val permissionRepository: PermissionRepository?
): ViewModelProvider.Factory {

    /**
     * The class is checked first; a null repository is only rejected here, when creation is
     * requested, not when the factory is built.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(PermissionCheckViewModel::class.java)) {
            throw IllegalArgumentException(
                "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it"
            )
        }
        // Throws IllegalArgumentException rather than returning a view model without a repository.
        return permissionRepository?.let {
            PermissionCheckViewModel(it) as T
        } ?: throw IllegalArgumentException("PermissionRepository should not be null for creating PermissionCheckViewModel")
    }

}
