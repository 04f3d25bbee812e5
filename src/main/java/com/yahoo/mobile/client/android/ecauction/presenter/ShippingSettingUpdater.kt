/*
 * Chooses the shipping-setting layout after a selection check: on success it publishes the
 * all-store state and measures the matching containers, otherwise it restricts the view to
 * single-time shipping.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.AucShippingSettingType
import com.yahoo.mobile.client.android.ecauction.view.ShippingFragmentView

internal class ShippingSettingUpdater(private val presenter: AucShippingFragmentPresenter) {
    suspend operator fun invoke(enoughSelectShipment: Boolean) {
        // Does nothing when the presenter has no view attached.
        presenter.view?.let { view ->
            if (enoughSelectShipment) {
                // Only an exact true counts as all-store; a null picker item or a null flag falls
                // through to single-time.
                val shippingSettingType = if (presenter.deliveryPickerItem?.isAllStoreSetting == true) {
                    presenter.isAllStoreSettingStateFlow.emit(true)
                    AucShippingSettingType.AllStore
                } else {
                    presenter.isAllStoreSettingStateFlow.emit(false)
                    AucShippingSettingType.SingleTime
                }
                view.measureSettingContainers(shippingSettingType)
            } else view.setSingleTimeShippingOnly()
        }
    }
}
