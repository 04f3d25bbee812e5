/*
 * Builds the order-detail card that shows the buyer's argument status, or no view at all. The
 * status text comes from ECOrderHelper for the given order and view type. The card shell and its
 * single row are inflated from layouts, and a tap on the status value pushes a navigation event
 * into the inherited eventSubject.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper

class SimpleArgumentInfoCard(
    val order: ECOrder,
    parent: ViewGroup,
    val viewType: ECConstants.OrderViewType,
) : BasicCard(parent) {

    /**
     * Computed on every read, so each access inflates a new card and registers a new click
     * subscription. The result is null when the status is null or empty, or when
     * ECOrderHelper.showArgumentCard rejects the order. For example, a status of "" yields null
     * even if the helper allows the card.
     */
    override val view: View?
        get() =
            ECOrderHelper.getArgumentStatus(order, viewType)
                ?.takeIf { !it.isNullOrEmpty() && ECOrderHelper.showArgumentCard(order) }
                ?.let { argumentStatus ->
                    layoutInflater
                        .inflate(R.layout.auc_listitem_my_order_detail_card_container, parent, false)
                        .apply {
                            findViewById<TextView>(R.id.tv_my_order_detail_card_title).setText(R.string.auc_my_order_detail_argument_info_title)

                            val infoContainer = findViewById<ViewGroup>(R.id.tv_my_order_detail_card_body)

                            // The row is inflated against infoContainer so it gets that
                            // container's layout params, but it is not attached (false) because
                            // the addView below attaches it once.
                            with(RecordRowViewHolder(layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, infoContainer, false))) {
                                labelTv.setText(R.string.auc_my_order_detail_argument_info_status)
                                with(fieldTv){
                                    // The subscription is kept in the inherited subscriptions
                                    // collection. The Pair's second value is null, and the key
                                    // matches the one the yellow cards emit for the same tap.
                                    subscriptions.add(
                                            FastClickUtils.fastClicks(fieldTv).subscribe {
                                                eventSubject.onNext(Pair("EVENT_GO_TO_YAPEE_DETAIL", null))
                                            }
                                    )
                                    text = argumentStatus
                                    setTextColor(colorLinkActive)
                                }

                                infoContainer.addView(itemView)
                            }
                        }
                }
}
