/*
 * Chooses the string resource shown when the item page fails to load, based on the thrown error.
 * The checks run in order: a ShpGqlShoppingException with an error type maps to its member
 * restriction hint, and a deleted product gets its own hint. Any other error depends on whether a
 * network is currently available.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ShpGqlShoppingException
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpProductDeletedException

class ShpItemPageEmptyInfo(@StringRes val textStringRes: Int) {
    companion object {
        fun from(throwable: Throwable): ShpItemPageEmptyInfo {
            if (throwable is ShpGqlShoppingException) {
                // A ShpGqlShoppingException with no errorType falls through to the later checks
                // instead of returning here.
                throwable.errorType?.let { type ->
                    val textRes = when (type) {
                        ShpGqlShoppingException.Type.PARTICULAR_MEMBER_ONLY ->
                            R.string.shp_error_hint_particular_member_only

                        ShpGqlShoppingException.Type.PARTICULAR_MEMBER_ACT_EXPIRED ->
                            R.string.shp_error_hint_particular_member_act_expired

                        ShpGqlShoppingException.Type.PARTICULAR_MEMBER_ACT_NOT_STARTED ->
                            R.string.shp_error_hint_particular_member_act_not_started
                    }
                    return ShpItemPageEmptyInfo(textRes)
                }
            }

            if (throwable is ShpProductDeletedException) {
                return ShpItemPageEmptyInfo(R.string.shp_product_item_delete_hint)
            }

            // With a network available, the error is shown as missing product info; otherwise it
            // is shown as no connection.
            return if (ShpNetworkUtils.isNetworkAvailable()) {
                ShpItemPageEmptyInfo(R.string.shp_error_hint_no_product_info)
            } else {
                ShpItemPageEmptyInfo(R.string.shp_error_hint_no_internet)
            }
        }
    }
}
