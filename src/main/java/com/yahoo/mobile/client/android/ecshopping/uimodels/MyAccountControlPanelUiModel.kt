/*
 * Holds the tiles of the account control panel as parallel lists, one entry per title string
 * resource, kept in display order. fromDataModel builds it by looking up each title's icon and
 * view id in the companion tables. It pairs counters and bubble texts with titles by position. All
 * instances share one id, and the panel's layout serves as the view type.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.util.SparseIntArray
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.core.R

class MyAccountControlPanelUiModel(
    val titleResIds: List<Int>,
    @DrawableRes val iconResIds: List<Int>,
    @IdRes val viewIds: List<Int>,
    val bubbleCounters: List<Int>,
    val bubbleIconIds: List<Int>,
    val bubbleTexts: List<String>
) : DiffAbleUiModel {

    /**
     * This id is the same for every instance, so a list diff treats any two panels as the same
     * item and relies on the change payload for updates.
     */
    override val id = MyAccountControlPanelUiModel::class.java.name
    override val viewType = R.layout.shp_listitem_myaccount_control_panel

    // DiffAble
    override fun getChangePayload(newItem: DiffAbleUiModel): Any = newItem as MyAccountControlPanelUiModel

    /**
     * This is the tile count. When the model is built by fromDataModel, every list has this
     * length, so any index below it is valid in each list.
     */
    val totalCounts get() = titleResIds.size

    companion object {
        /**
         * Maps a title string resource to its tile icon. A title not listed here reads back as 0,
         * the SparseIntArray default.
         */
        private val iconMap = SparseIntArray().apply {
            put(R.string.shp_faverite_and_foot_print, R.drawable.shp_ic_myaccount_follow)
            put(R.string.shp_favorite_stores, R.drawable.shp_ic_myaccount_favstore)
            put(R.string.shp_coupon, R.drawable.shp_ic_myaccount_coupon)
            put(R.string.shp_order_list, R.drawable.shp_ic_myaccount_order)
            put(R.string.shp_order_qna, R.drawable.shp_ic_myaccount_qna)
            put(R.string.shp_eticket, R.drawable.shp_ic_eticket)
            put(R.string.shp_credit_card_management, R.drawable.shp_ic_myaccount_creditcard)
            put(R.string.shp_address_management, R.drawable.shp_ic_myaccount_address)
            put(R.string.shp_campaign_events, R.drawable.shp_ic_campaign_events)
        }

        /**
         * Maps the same title resources to the view id given to each tile, with 0 for unlisted
         * titles.
         */
        private val viewIdMap = SparseIntArray().apply {
            put(R.string.shp_faverite_and_foot_print, R.id.shp_myaccount_footprint)
            put(R.string.shp_favorite_stores, R.id.shp_myaccount_favstore)
            put(R.string.shp_coupon, R.id.shp_myaccount_coupon)
            put(R.string.shp_order_list, R.id.shp_myaccount_order)
            put(R.string.shp_order_qna, R.id.shp_myaccount_qna)
            put(R.string.shp_eticket, R.id.shp_myaccount_eticket)
            put(R.string.shp_credit_card_management, R.id.shp_myaccount_creditcard)
            put(R.string.shp_address_management, R.id.shp_myaccount_address)
            put(R.string.shp_campaign_events, R.id.shp_myaccount_campaign_events)
        }

        private val bubbleIconMap = SparseIntArray().apply {
        }

        /**
         *  Convert data model to ui model
         */
        @JvmStatic
        @JvmOverloads
        fun fromDataModel(
            @StringRes titleIds: List<Int>,
            counters: List<Int>? = null,
            bubbleTexts:List<String>?=null
        ): MyAccountControlPanelUiModel {
            // Every list follows titleIds. Missing counters become -1, missing texts become empty,
            // and surplus entries are dropped. For example, titles [coupon, order list] with
            // counters [3] and no texts give bubbleCounters [3, -1] and bubbleTexts ["", ""].
            return MyAccountControlPanelUiModel(
                titleIds,
                titleIds.map { this.iconMap[it] },
                titleIds.map { this.viewIdMap[it] },
                titleIds.mapIndexed { index, _ ->counters?.getOrNull(index)?:-1 },
                titleIds.map { this.bubbleIconMap[it] },
                titleIds.mapIndexed { index, _ -> bubbleTexts?.getOrNull(index) ?:"" }
            )
        }
    }
}
