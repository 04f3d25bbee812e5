/*
 * Builds the ViewModelProvider.Factory for ShpDiscoveryStreamViewModel. On each call it passes in
 * the repository returned by ShpSupplierCouponRepository.getInstance.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecshopping.models.repository.ShpSupplierCouponRepository
import com.yahoo.mobile.client.android.ecshopping.viewmodels.ShpDiscoveryStreamViewModel

internal fun provideFactory(): ViewModelProvider.Factory {
    return ShpDiscoveryStreamViewModel.provideFactory(ShpSupplierCouponRepository.getInstance())
}
