package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlagshipItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils

/**
 * Error consumer for flagship favorite operations.
 * Reverts the favorite state, shows a busy hint and logs the error.
 */
internal class ShpFlagshipErrorConsumer(
    private val viewHolder: ShpFlagshipItemAdapterDelegate.FlagshipItemViewHolder,
    val context: ShpDiscoveryStreamContentFragment
) : (Throwable) -> Unit {
    /**
     * Every call reverts the favorite state, shows the busy hint and logs the throwable, in that
     * order.
     */
    override fun invoke(throwable: Throwable) {
        viewHolder.reverseFavoriteState()
        // The text is resolved through the fragment, which throws if it is not attached.
        ShpViewUtils.showFujiToast(context.getString(R.string.shp_error_hint_system_is_busy),1)
        ShpSplunkTracker.logThrowableError("addBrandToCollection", throwable)
    }
}
