package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePaymentMethod

/**
 * Keeps the payment methods of a known type; UNDEFINED methods are left out of the payment sheet.
 */
internal object FilteredPaymentMethodFilter : (ItemPagePaymentMethod) -> Boolean {
    override fun invoke(method: ItemPagePaymentMethod): Boolean {
        return method.type != ItemPagePaymentMethod.Type.UNDEFINED
    }
}
