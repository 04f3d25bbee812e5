/*
 * For a (shipment, price) pair, marks that shipment's option as checked and sets its price text on
 * the view. The branches cover the same twelve constants as displayShipmentOption, and each calls
 * a Checked setter and then a Price setter for one option. When view is null the function returns
 * before calling anything.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.AucShipment.*

private fun AucShippingFragmentPresenter.displayShipmentPrice(pair: Pair<AucShipment, String>) {
    (view ?: return).run {
        // Destructuring takes the shipment from first and the price from second; for example
        // (HOME_DELIVERY, "60") checks home delivery and sets its price to "60".
        val (shipment, price) = pair
        // Options are only ever set to true here; nothing unchecks another option or clears its
        // price, so the effects of earlier calls remain. A shipment outside the listed constants
        // reaches else, and the view is left untouched.
        when (shipment) {
            REGISTERED_MAIL_DELIVERY -> {
                setPostDeliveryChecked(true)
                setPostDeliveryPrice(price)
            }
            HOME_DELIVERY -> {
                setHomeDeliveryChecked(true)
                setHomeDeliveryPrice(price)
            }
            COLD_DELIVERY -> {
                setLowTempDeliveryChecked(true)
                setLowTempDeliveryPrice(price)
            }
            FAMILY_CVS -> {
                setFamilyMartDeliveryChecked(true)
                setFamilyMartDeliveryPrice(price)
            }
            HILIFE_CVS -> {
                setHiLifeDeliveryChecked(true)
                setHiLifeDeliveryPrice(price)
            }
            SEVEN_CVS -> {
                setSevenElevenDeliveryChecked(true)
                setSevenElevenDeliveryPrice(price)
            }
            SEVEN_PICKUP -> {
                setSevenElevenPickupDeliveryChecked(true)
                setSevenElevenPickupDeliveryPrice(price)
            }
            POST_OFFICE_CVS -> {
                setPostCodDeliveryChecked(true)
                setPostCodDeliveryPrice(price)
            }
            OUTLYING_ISLANDS_DELIVERY -> {
                setIslandDeliveryChecked(true)
                setIslandDeliveryPrice(price)
            }
            INTERNATIONAL_DELIVERY -> {
                setOverseasDeliveryChecked(true)
                setOverseasDeliveryPrice(price)
            }
            LARGE_DELIVERY -> {
                setHeavyDeliveryChecked(true)
                setHeavyDeliveryPrice(price)
            }
            FACE_TO_FACE_DELIVERY -> {
                setInPersonDeliveryChecked(true)
                setInPersonDeliveryPrice(price)
            }
            else -> Unit
        }
    }
}
