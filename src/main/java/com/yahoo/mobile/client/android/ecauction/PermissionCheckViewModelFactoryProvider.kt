/*
 * Supplies the permission-check ViewModelProvider.Factory through a no-argument function, so
 * callers can obtain it on demand.
 */
package com.yahoo.mobile.client.android.ecauction

import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.repositories.PermissionRepository
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPermissionCheckViewModelFactory

object PermissionCheckViewModelFactoryProvider : Function0<ViewModelProvider.Factory> {
    /**
     * Each call builds a new factory with its own new PermissionRepository, and nothing is cached.
     */
    override operator fun invoke(): ViewModelProvider.Factory =
        AucPermissionCheckViewModelFactory(
            PermissionRepository()
        )
}
