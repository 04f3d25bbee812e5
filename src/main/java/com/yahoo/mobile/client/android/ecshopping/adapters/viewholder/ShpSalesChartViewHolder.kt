/*
 * Binds one ranked product row of a sales chart: rank, image, title, a price with an optional
 * struck-out original price, promotion and fast-delivery tags, promotion text and a like button.
 * Views are looked up once at construction; bind fills them from the model, while
 * setLikeButtonState and triggerLikeButtonClick let callers change or fire the like button without
 * a full rebind.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStrikeoutTextView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton

@StabilityInferred(parameters = 0)
class ShpSalesChartViewHolder(view: View): RecyclerView.ViewHolder(view) {
    private val ranking: TextView = itemView.findViewById(R.id.tv_ranking)
    private val itemImage: ECSuperImageView = itemView.findViewById(R.id.iv_item)
    private val title: TextView = itemView.findViewById(R.id.tv_title)
    private val price: TextView = itemView.findViewById(R.id.tv_price)
    private val originalPrice: ShpStrikeoutTextView = itemView.findViewById(R.id.tv_original_price)
    private val tagFastDelivery = itemView.findViewById<ImageView>(R.id.iv_tag_fast_delivery)
    private val tagPromotionActivity: TextView = itemView.findViewById(R.id.iv_tag_promotion_activity)
    private val likeButton: MNCLikeButton = itemView.findViewById(R.id.btn_add_to_wish_list)
    private val likeButtonMask: View = itemView.findViewById(R.id.btn_add_to_wish_list_mask)
    private val promotionText = itemView.findViewById<TextView>(R.id.tv_promotion_text)

    /**
     * The whole row and the mask over the like button are registered with the event hub as
     * clickable views at creation.
     */
    init {
        eventHub {
            setClickableViews(itemView, likeButtonMask)
        }
    }

    fun bind(uiModel: ShpSalesChartItemUiModel, position: Int){
        // Ranks are one-based, so adapter position 0 shows 1.
        ranking.text = (position + 1).toString()
        itemImage.load(uiModel.imageUrl)
        title.text = uiModel.title
        // The promotion tag uses INVISIBLE, keeping its space, while the fast-delivery tag uses
        // GONE and frees it.
        tagPromotionActivity.visibility = if(uiModel.hasPromotion) View.VISIBLE else View.INVISIBLE
        tagFastDelivery.visibility = if(uiModel.isFastDelivery) View.VISIBLE else View.GONE
        likeButton.setLiked(uiModel.isLiked)

        // With a promotion, the promotion price is the main price and the regular price appears as
        // the original; without one, only the regular price shows.
        if (uiModel.hasPromotion) {
            price.text = ShpStringUtils.getPrice(uiModel.promotionPrice)
            originalPrice.text = ShpStringUtils.getPrice(uiModel.price)
            originalPrice.visibility = View.VISIBLE
        } else {
            price.text = ShpStringUtils.getPrice(uiModel.price)
            originalPrice.visibility = View.GONE
        }

        if(uiModel.promotionText.isNotEmpty()){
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
     * callOnClick runs the button's click listener directly, with no touch event.
     */
    fun triggerLikeButtonClick() {
        likeButton.callOnClick()
    }
}
