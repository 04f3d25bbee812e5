/*
 * Builds AucPermissionCheckViewModel with a caller-supplied repository for ViewModelProvider and
 * rejects any requested class that the view model cannot be assigned to.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.repositories.PermissionRepository

class AucPermissionCheckViewModelFactory(
    private val permissionRepository: PermissionRepository?
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(AucPermissionCheckViewModel::class.java)) {
            throw IllegalArgumentException(
                "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it"
            )
        }
        // The repository may be null when the factory is built, because the null check waits until
        // create. It then throws instead of falling back to the view model's default repository.
        return AucPermissionCheckViewModel(
            permissionRepository ?: throw IllegalArgumentException(
                "PermissionRepository should not be null for creating PermissionCheckViewModel"
            )
        ) as T
    }
}
