package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlagshipItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager

/**
 * Callback listener for add brand to user's collection task completion.
 * Shows a result toast; on error reverts the viewholder favorite state and passes the error on.
 */
class ShpAddBrandTaskListener(
    private val viewHolder: ShpFlagshipItemAdapterDelegate.FlagshipItemViewHolder,
    private val errorConsumer: (Throwable) -> Unit
) : CollectionManager.OnTaskCompleteListener {
    override fun onComplete(error: Throwable?) {
        // A null error means success. Any non-null error takes the failure branch.
        error?.let {
            ShpViewUtils.showFujiToast(
                R.string.shp_hint_add_favorite_brand_error,
                1
            )
            // Reverts the favorite state in the view holder before the error is handed on.
            viewHolder.reverseFavoriteState()
            // Runs after the toast and the revert, so the consumer sees the reverted state.
            errorConsumer(error)
        } ?: run {
            ShpViewUtils.showFujiToast(
                R.string.shp_hint_add_favorite_brand_success,
                2
            )
        }
    }
}
