/*
 * Payment types used as order list filter options, each holding a string code and, through
 * filterTextRes, the string resource for its filter label. The when in filterTextRes covers every
 * sealed subtype with no else branch, so a new subtype will not compile until it gets a label.
 */
package com.yahoo.mobile.client.android.ecauction.worker

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R

sealed class PaymentType(val value: String) {
    data object Fami : PaymentType("1")
    data object Seven: PaymentType("2")
    data object All: PaymentType("3")
    data object Normal: PaymentType("4")
    data object Post: PaymentType("5")
    data object Hilife: PaymentType("6")
    /**
     * Unlike the other types, which have numeric codes, this one carries an empty code.
     */
    data object MetroExpress: PaymentType("")

    /** The label of this payment type among the order list filter options. */
    @get:StringRes
    val filterTextRes: Int
        get() = when (this) {
            Fami -> R.string.auc_my_order_filter_option_fami
            Seven -> R.string.auc_my_order_filter_option_seven
            All -> R.string.auc_my_order_filter_option_all
            Normal -> R.string.auc_my_order_filter_option_normal
            Post -> R.string.auc_my_order_filter_option_post
            Hilife -> R.string.auc_my_order_filter_option_hilife
            MetroExpress -> R.string.auc_my_order_filter_option_metro_express
        }
}
