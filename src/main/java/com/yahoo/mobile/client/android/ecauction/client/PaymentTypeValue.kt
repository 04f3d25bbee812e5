/*
 * A function object that turns an order payment type into its value as a CharSequence.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.models.AucOrderParams

private object PaymentTypeValue : (AucOrderParams.PaymentType) -> CharSequence {

    override fun invoke(paymentType: AucOrderParams.PaymentType): CharSequence =
        paymentType.value
}
