/*
 * Binds one ranked item of a sales chart list, showing its rank, image, title, tags, prices,
 * promotion text and like state. Views are looked up once at construction and reused on every
 * bind. Clicks on the whole row and on the mask over the like button are registered with eventHub
 * in init. The like button itself is driven from outside through setLikeButtonState and
 * triggerLikeButtonClick.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.SquareImageView
import com.yahoo.mobile.client.android.ecshopping.ui.StrikeoutTextView
import com.yahoo.mobile.client.android.ecshopping.uimodels.SalesChartItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton

class SalesChartViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val ranking: TextView = itemView.findViewById(R.id.tv_ranking)
    private val itemImage: SquareImageView = itemView.findViewById(R.id.iv_item)
    private val title: TextView = itemView.findViewById(R.id.tv_title)
    private val price: TextView = itemView.findViewById(R.id.tv_price)
    private val originalPrice: StrikeoutTextView = itemView.findViewById(R.id.tv_original_price)

    private val tagFastDelivery: ImageView = itemView.findViewById(R.id.iv_tag_fast_delivery)
    private val tagPromotionActivity: TextView = itemView.findViewById(R.id.iv_tag_promotion_activity)
    private val likeButton: MNCLikeButton = itemView.findViewById(R.id.btn_add_to_wish_list)
    private val likeButtonMask: View = itemView.findViewById(R.id.btn_add_to_wish_list_mask)

    private val promotionText: TextView = itemView.findViewById(R.id.tv_promotion_text)

    /**
     * Registers the row and the like-button mask as clickable views once per holder; bind does not
     * register them again.
     */
    init {
        eventHub {
            setClickableViews(itemView, likeButtonMask)
        }
    }

    fun bind(uiModel: SalesChartItemUiModel, index: Int) {

        // Ranks are 1-based: index 0 shows 1, index 9 shows 10.
        ranking.text = "${index + 1}"
        itemImage.loadURL(uiModel.imageUrl)
        title.text = uiModel.title

        // The promotion tag uses INVISIBLE, so it keeps its space, while the fast-delivery tag
        // uses GONE and gives its space up.
        tagPromotionActivity.visibility = if (uiModel.hasPromotion) View.VISIBLE else View.INVISIBLE
        tagFastDelivery.visibility = if (uiModel.isFastDelivery) View.VISIBLE else View.GONE
        likeButton.setLiked(uiModel.isLiked)


        // With a promotion, the promotion price becomes the main price and the regular price moves
        // to the strike-out view; otherwise the regular price is shown alone.
        if (uiModel.hasPromotion) {
            price.text = ShpStringUtils.getPrice(uiModel.promotionPrice)
            originalPrice.text = ShpStringUtils.getPrice(uiModel.price)
            originalPrice.visibility = View.VISIBLE
        } else {
            price.text = ShpStringUtils.getPrice(uiModel.price)
            originalPrice.visibility = View.GONE
        }

        if (uiModel.promotionText.isNotEmpty()) {
            promotionText.text = uiModel.promotionText
            promotionText.visibility = View.VISIBLE
        } else {
            promotionText.visibility = View.GONE
        }
    }

    fun setLikeButtonState(isLiked: Boolean) {
        likeButton.setLiked(isLiked)
    }

    /**
     * callOnClick runs the like button's click listener as if it had been tapped, without any
     * touch event.
     */
    fun triggerLikeButtonClick() {
        likeButton.callOnClick()
    }
}
