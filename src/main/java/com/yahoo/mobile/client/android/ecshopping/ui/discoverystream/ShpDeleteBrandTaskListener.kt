package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlagshipItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager

/**
 * Callback listener for delete brand from user's collection task completion.
 * Shows a result toast; on error reverts the viewholder favorite state and passes the error on.
 */
class ShpDeleteBrandTaskListener(
    private val viewHolder: ShpFlagshipItemAdapterDelegate.FlagshipItemViewHolder,
    private val errorConsumer: (Throwable) -> Unit
) : CollectionManager.OnTaskCompleteListener {
    override fun onComplete(error: Throwable?) {
        // A null error is the only success signal. Any throwable is treated as failure.
        error?.let {
            ShpViewUtils.showFujiToast(
                R.string.shp_hint_delete_favorite_brand_error,
                1
            )
            // The revert happens before errorConsumer runs, so the consumer sees the restored
            // state.
            viewHolder.reverseFavoriteState()
            errorConsumer(error)
        } ?: run {
            // The success path neither reverts the state nor calls errorConsumer.
            ShpViewUtils.showFujiToast(
                R.string.shp_hint_delete_favorite_brand_success,
                2
            )
        }
    }
}
