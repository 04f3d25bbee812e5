/*
 * Tells editing a spec apart from editing its price and amount.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

enum class SpecEditPageType {
    EditSpec,
    EditPriceAndAmount,
}
