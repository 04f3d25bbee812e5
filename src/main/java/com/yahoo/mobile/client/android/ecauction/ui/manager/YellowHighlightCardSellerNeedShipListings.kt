/*
 * Chooses the notice, prompt and click events for a seller card about shipping listings by testing
 * the order's delivery type with ECOrderHelper. Each property checks its tests in a fixed order
 * and maps the first match to a string resource or event name. When no test matches, the property
 * returns null, so a card may have no notice, prompt or sheet event. The shipping-info rows come
 * from a YellowHighlightCardShippingInfo that shares this card's eventFlow.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper

class YellowHighlightCardSellerNeedShipListings(
    order: AucOrder, parent: ViewGroup, viewType: ECConstants.OrderViewType
) : YellowHighlightCard(order, parent, viewType) {

    /**
     * The chosen string is parsed as legacy-mode HTML, so these resources can carry markup. For
     * example, a Fami order gets the parsed Fami notice, while an order that fails all three tests
     * gets null and is never parsed.
     */
    override val noticeText: CharSequence?
        get() {
        return when {
            ECOrderHelper.isFamiOrder(order) -> {
                R.string.auc_my_order_detail_deliver_listing_notice_fami
            }
            ECOrderHelper.isHilifeOrder(order) -> {
                R.string.auc_my_order_detail_deliver_listing_notice_hilife
            }
            ECOrderHelper.isSevenOrder(order) -> {
                R.string.auc_my_order_detail_deliver_listing_notice_seven
            }
            else -> {
                null
            }
        }?.let { textRes ->
            HtmlCompat.fromHtml(
                getString(textRes), HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }
    }

    override val actionText: String?
        get() {
        return when {
            // Post COD is checked first, so an order that matches both it and a store test gets
            // the post prompt.
            ECOrderHelper.isPostCodOrder(order) -> {
                R.string.auc_my_order_detail_action_shipping_post
            }
            ECOrderHelper.isFamiOrder(order) -> {
                R.string.auc_my_order_detail_action_shipping_fami
            }
            ECOrderHelper.isHilifeOrder(order) -> {
                R.string.auc_my_order_detail_action_shipping_hilife
            }
            ECOrderHelper.isSevenOrder(order) -> {
                R.string.auc_my_order_detail_action_shipping_seven
            }
            else -> {
                null
            }
        }?.let { textRes ->
            getString(textRes)
        }
    }

    override val showShippingSheetBtnClickEvent: Pair<String, *>?
        get() {
        // There are only two sheet events: one for post COD and one for any order isCvsOrder
        // accepts. Post COD wins if an order matches both, and every other order gets null.
        return when {
            ECOrderHelper.isPostCodOrder(order) -> {
                "EVENT_SHOW_POSTCOD_SHIPPING_SHEET"
            }
            ECOrderHelper.isCvsOrder(order) -> {
                "EVENT_SHOW_CVS_SHIPPING_SHEET"
            }
            else -> {
                null
            }
        }?.let { event ->
            Pair(event, Unit)
        }
    }

    override val noticeClickEvent: Pair<String, *>?
        get() {
        return when {
            // This uses the same three tests in the same order as noticeText, so an order that
            // shows a notice also gets the matching instruction event.
            ECOrderHelper.isFamiOrder(order) -> {
                "EVENT_SHOW_FAMI_SHIPPING_INSTRUCTION"
            }
            ECOrderHelper.isHilifeOrder(order) -> {
                "EVENT_SHOW_HILIFE_SHIPPING_INSTRUCTION"
            }
            ECOrderHelper.isSevenOrder(order) -> {
                "EVENT_SHOW_SEVEN_SHIPPING_INSTRUCTION"
            }
            else -> null
        }?.let { event ->
            Pair(event, Unit)
        }
    }

    override val yellowCardLayoutRows: List<View>
        get() {
        // As with the other cards, a fresh helper is built on each read, and eventFlow is set
        // before its rows are read.
        val ecShippingInfoRowManager = YellowHighlightCardShippingInfo(order, parent, viewType)
        ecShippingInfoRowManager.eventFlow = eventFlow
        return ecShippingInfoRowManager.cardLayoutRows
    }
}
