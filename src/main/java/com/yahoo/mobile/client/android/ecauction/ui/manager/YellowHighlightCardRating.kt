/*
 * Supplies the prompt text, button text and click event for an order card that asks the user to
 * rate the other party. The constructor takes nullable rating info, which only the button text
 * reads. Each property is a getter, so it is recomputed on every read from the current order, view
 * type and rating info.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.ViewGroup
import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderRatingInfo
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class YellowHighlightCardRating(
    order: AucOrder,
    private val orderRatingInfo: AucOrderRatingInfo?,
    parent: ViewGroup,
    viewType: ECConstants.OrderViewType
) : YellowHighlightCard(
    order,
    parent,
    viewType
) {

    override val actionText: String
        get() {
        // Buyers are asked to rate the seller; any other view type gets the buyer label in its
        // place.
        val toUserRole =
            if (viewType == ECConstants.OrderViewType.BUYER) getString(R.string.auc_seller) else getString(
                R.string.auc_buyer
            )
        return context.getString(R.string.auc_my_order_detail_action_rating, toUserRole)
    }

    override val actionButtonText: String?
        get() {
        // Null rating info counts as zero ratings given, so getRatingOption always receives a
        // number.
        val ratingType = orderRatingInfo?.myRatingCounts ?: 0
        // When the order has no option for this count, the base class's button text is returned
        // unchanged.
        val ratingOption = order.getRatingOption(ratingType) ?: return super.actionButtonText
        return string(ratingOption.textResId)
    }

    override val actionButtonClickEvent: Pair<String, *>
        get() {
        return Pair("EVENT_GO_TO_RATING_PAGE", Unit)
    }
}
