/*
 * Chooses the string resource shown on an empty item page from the error that caused it. A GraphQL
 * error with a typed member restriction maps to a matching hint, and a deleted product gets a
 * deletion hint. Any other error shows a missing-info hint or a no-internet hint, depending on
 * network availability at call time.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.GraphQLShoppingException
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ProductDeletedException

class ItemPageEmptyInfo(@StringRes @JvmField val textStringRes: Int) {
    companion object {
        @JvmStatic
        fun from(throwable: Throwable): ItemPageEmptyInfo {
            // The null check on the type means the when below only sees non-null types. A GraphQL
            // error with a null type skips this branch and gets the generic hint.
            if (throwable is GraphQLShoppingException &&
                throwable.errorType != null
            ) {
                val stringRes: Int = when (throwable.errorType) {
                    GraphQLShoppingException.Type.PARTICULAR_MEMBER_ONLY ->
                        R.string.shp_error_hint_particular_member_only

                    GraphQLShoppingException.Type.PARTICULAR_MEMBER_ACT_EXPIRED ->
                        R.string.shp_error_hint_particular_member_act_expired

                    GraphQLShoppingException.Type.PARTICULAR_MEMBER_ACT_NOT_STARTED ->
                        R.string.shp_error_hint_particular_member_act_not_started

                    // Cannot be reached after the null check above, but it keeps the when
                    // exhaustive over the nullable type.
                    null -> throw NoWhenBranchMatchedException()
                }

                return ItemPageEmptyInfo(stringRes)
            } else if (throwable is ProductDeletedException) {
                return ItemPageEmptyInfo(R.string.shp_product_item_delete_hint)
            } else {
                return ItemPageEmptyInfo(
                    if (NetworkUtils.isNetworkAvailable) {
                        R.string.shp_error_hint_no_product_info
                    } else {
                        R.string.shp_error_hint_no_internet
                    }
                )
            }
        }
    }
}
