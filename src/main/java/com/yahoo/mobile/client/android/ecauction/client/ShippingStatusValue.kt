/*
 * A function object that turns an order shipping status into its value as a CharSequence.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.models.AucOrderParams

private object ShippingStatusValue : (AucOrderParams.ShippingStatus) -> CharSequence {

    override fun invoke(shippingStatus: AucOrderParams.ShippingStatus): CharSequence =
        shippingStatus.value
}
