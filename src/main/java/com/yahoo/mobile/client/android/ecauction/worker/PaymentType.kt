package com.yahoo.mobile.client.android.ecauction.worker

/**
 * String codes run "1" through "6". MetroExpress is the only one with an empty value.
 */
sealed class PaymentType(val value: String) {
    data object Fami : PaymentType("1")
    data object Seven: PaymentType("2")
    data object All: PaymentType("3")
    data object Normal: PaymentType("4")
    data object Post: PaymentType("5")
    data object Hilife: PaymentType("6")
    data object MetroExpress: PaymentType("")
}
