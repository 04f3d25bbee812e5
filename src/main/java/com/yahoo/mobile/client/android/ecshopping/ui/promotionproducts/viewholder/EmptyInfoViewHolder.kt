/*
 * Renders an empty-state row. init looks up the container, the message and the action button, and
 * registers only the button as clickable. bindViewHolder copies the model's title and button label
 * into these views.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.uimodel.PromotionDetailEmptyInfoUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView

class EmptyInfoViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.shp_item_promotion_empty_info)) {
    private val emptyView: View
    private val emptyText: TextView
    private val emptyActionButton: TextView

    init {
        emptyView = itemView.findViewById(R.id.no_result_view)
        emptyText = itemView.findViewById(R.id.no_result_text)
        emptyActionButton = itemView.findViewById(R.id.option_button)

        eventHub {
            setClickableViews(emptyActionButton)
        }

        // Made visible once when the holder is created; binding never hides it again.
        emptyView.visibility = View.VISIBLE
    }

    fun bindViewHolder(emptyInfo: PromotionDetailEmptyInfoUiModel) {
        emptyText.text = emptyInfo.title
        emptyActionButton.text = emptyInfo.buttonTitle
        // The button is shown on every bind, whatever the label, even an empty one.
        emptyActionButton.visibility = View.VISIBLE
    }
}
