/*
 * Lists the three rating actions for an order, each with the string resource for its button label.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R

enum class OrderRatingOption(@StringRes val textResId: Int) {
    CREATE(R.string.auc_my_order_detail_yellow_button_give_rating),
    MODIFY(R.string.auc_my_order_detail_yellow_button_change_rating),
    VIEW_ONLY(R.string.auc_my_order_detail_yellow_button_show_rating)
}
