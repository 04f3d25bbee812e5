/*
 * A closed set of order-action instruction page types, one per store, each holding the string
 * resource for its page header. Serializable lets a value be passed through a Bundle or Intent
 * extra.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R
import java.io.Serializable

sealed class OrderActionInstructionPageType(
    @StringRes val titleTextRes: Int
) : Serializable {

    data object Seven : OrderActionInstructionPageType(R.string.auc_order_action_success_instruction_header_seven)

    data object Fami : OrderActionInstructionPageType(R.string.auc_order_action_success_instruction_header_fami)

    data object Hilife : OrderActionInstructionPageType(R.string.auc_order_action_success_instruction_header_hilife)
}
