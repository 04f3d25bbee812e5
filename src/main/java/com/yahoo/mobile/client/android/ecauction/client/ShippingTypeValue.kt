/*
 * A function object that turns an order shipping type into its value as a CharSequence.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.models.AucOrderParams

private object ShippingTypeValue : (AucOrderParams.ShippingType) -> CharSequence {

    override fun invoke(shippingType: AucOrderParams.ShippingType): CharSequence =
        shippingType.value
}
