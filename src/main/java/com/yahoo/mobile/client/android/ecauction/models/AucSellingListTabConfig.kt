/*
 * Pairs each selling-list tab with a string resource for its title and a posted-item filter type,
 * as six parcelable singleton objects of one sealed class. The companion list holds them in a
 * fixed order, from All to Illegal.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R
import kotlinx.parcelize.Parcelize

/**
 * Configuration for the tabs on the selling list screen.
 */
sealed class AucSellingListTabConfig(
    @StringRes val title: Int,
    val filterType: AucPostedItemFilterType,
    val pendingCount: Int = 0
) : Parcelable {
    /**
     * None of the six objects passes pendingCount, so each one keeps the default of 0.
     */
    @Parcelize
    data object All : AucSellingListTabConfig(
        title = R.string.auc_posted_item_filter_all,
        filterType = AucPostedItemFilterType.FILTER_ALL
    )

    @Parcelize
    data object OnShelf : AucSellingListTabConfig(
        title = R.string.auc_posted_item_filter_onshelf,
        filterType = AucPostedItemFilterType.FILTER_ONSHELF
    )

    @Parcelize
    data object OffShelf : AucSellingListTabConfig(
        title = R.string.auc_posted_item_filter_offshelf,
        filterType = AucPostedItemFilterType.FILTER_OFFSHELF
    )

    @Parcelize
    data object GoingTo : AucSellingListTabConfig(
        title = R.string.auc_posted_item_filter_goingto,
        filterType = AucPostedItemFilterType.FILTER_GOINGTO
    )

    @Parcelize
    data object OutOfStock : AucSellingListTabConfig(
        title = R.string.auc_posted_item_filter_out_of_stock,
        filterType = AucPostedItemFilterType.FILTER_OUT_OF_STOCK
    )

    @Parcelize
    data object Illegal : AucSellingListTabConfig(
        title = R.string.auc_posted_item_filter_illegal,
        filterType = AucPostedItemFilterType.FILTER_ILLEGAL
    )

    companion object {
        /**
         * Tabs come in this list order; any new object must be added here by hand or it will not
         * appear in the list.
         */
        val allConfigures = listOf(
            All,
            OnShelf,
            OffShelf,
            GoingTo,
            OutOfStock,
            Illegal
        )
    }
}
