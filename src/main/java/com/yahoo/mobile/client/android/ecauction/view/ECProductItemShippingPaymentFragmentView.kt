/*
 * Contract for a screen showing a product's shipping options and payment methods. Shipping arrives
 * as a list of UI models, while each payment method, including the credit card variants numbered
 * 3, 6, 12 and 24, has its own parameterless show method.
 */
package com.yahoo.mobile.client.android.ecauction.view

import com.yahoo.mobile.client.android.ecauction.models.uimodel.ShipmentUiModel

interface ECProductItemShippingPaymentFragmentView {
    fun showShipping(shipmentUiModels: List<ShipmentUiModel>)
    fun showMetroExpressFeeDetail()
    fun showPaymentCashEasyPayOnly()
    fun showPaymentCreditCard()
    fun showPaymentCreditCard3()
    fun showPaymentCreditCard6()
    fun showPaymentCreditCard12()
    fun showPaymentCreditCard24()
    fun showPaymentCod()
    fun showPaymentFami()
    fun showPaymentHiLife()
    fun showPaymentSeven()
}
