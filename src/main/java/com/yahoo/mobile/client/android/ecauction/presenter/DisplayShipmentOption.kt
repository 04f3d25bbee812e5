/*
 * Calls the one view method that matches a shipment value, and does nothing when the presenter has
 * no view.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.AucShipment.*
import java.io.Serializable

private fun AucShippingFragmentPresenter.displayShipmentOption(value: Serializable) {
    (view ?: return).run {
        // The value is only Serializable, so matching works by equality with the AucShipment
        // constants; a value equal to none of the twelve listed constants falls to else, and no
        // method is called.
        when (value) {
            REGISTERED_MAIL_DELIVERY -> displayPostDelivery()
            HOME_DELIVERY -> displayHomeDelivery()
            COLD_DELIVERY -> displayLowTempDelivery()
            FAMILY_CVS -> displayFamilyMartDelivery()
            HILIFE_CVS -> displayHiLifeDelivery()
            SEVEN_CVS -> displaySevenElevenDelivery()
            SEVEN_PICKUP -> displaySevenElevenPickupDelivery()
            POST_OFFICE_CVS -> displayPostCodDelivery()
            OUTLYING_ISLANDS_DELIVERY -> displayIslandDelivery()
            INTERNATIONAL_DELIVERY -> displayOverseasDelivery()
            LARGE_DELIVERY -> displayHeavyDelivery()
            FACE_TO_FACE_DELIVERY -> displayInPersonDelivery()
            else -> Unit
        }
    }
}
