/*
 * Shows one ordered product that can be rated: product info, the store name and rating, a star
 * bar, and a state strip chosen from the order item. The card container and the star bar are
 * registered with eventHub as clickable. A change in star points calls performClick on the stars,
 * so picking a score reaches the same click path as a tap. Callers read the chosen score with
 * getRatingScore, reset it with clearRatingScore, and locate the card on screen with getCardRect.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemRatableProductBinding
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

class StoRatableProductViewHolder(private val binding: StoItemRatableProductBinding)
    : RecyclerView.ViewHolder(binding.root) {

    init {
        eventHub {
            val clickableViews =
                arrayOf(
                    binding.ratableCardContainer,
                    binding.ratingStars
                )

            setClickableViews(*clickableViews)
        }

        // Each points change is turned into a click on the star view, so the click handler runs on
        // every score change and not only on a tap.
        binding.ratingStars.setOnPointsChangedListener(object :
            StoReviewStarsView.OnPointsChangedListener {

            override fun onPointsChanged(points: Int) {
                binding.ratingStars.performClick()
            }
        })
    }

    constructor(parent: ViewGroup) :
            this(StoItemRatableProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    fun bindTo(ratableItem: OrderProduct) {
        binding.ratableProductInfo.productImage.load(ratableItem.imageUrl)
        binding.ratableProductInfo.productTitle.text = ratableItem.productName
        binding.ratableProductInfo.productPrice.text = ratableItem.price.toString().price()

        // Without a store, the default store name and a literal 0.0 rating are shown.
        ratableItem.store?.let {
            binding.ratableProductInfo.storeName.text = it.storeName
            binding.ratableProductInfo.storeRating.text = it.ratingAvg
        } ?: run {
            binding.ratableProductInfo.storeName.setText(R.string.sto_default_store_name)
            binding.ratableProductInfo.storeRating.text = "0.0"
        }

        // The stars are reset on each bind, so a score picked on a recycled holder does not carry
        // over to another item.
        binding.ratingStars.setReviewPoints(0f)

        // States are checked in this order: not delivered, out of date, has draft, then the
        // default. An item that matches several takes the first one. Only the first two states
        // disable the card and hide the stars with INVISIBLE, which keeps their space. The draft
        // state removes the stars with GONE and shows the continue-editing text on a blue strip.
        if (ratableItem.isNotDelivered()) {
            binding.ratableCardContainer.isEnabled = false
            binding.overTime.apply {
                visibility = View.VISIBLE
                setText(R.string.sto_rating_not_deliver)
            }
            binding.ratingStars.visibility = View.INVISIBLE
            binding.ratableItemContinueEditTextview.visibility = View.GONE
            ViewUtils.setRatingState(binding.ratableProductInfo.ratingState, false, false)
            binding.ratableItemFunctionButtonsContainer.setBackgroundColor(
                color(R.color.sto_app_bg_grey)
            )
        } else if (ratableItem.isOutOfDate()) {
            binding.ratableCardContainer.isEnabled = false
            binding.overTime.apply {
                visibility = View.VISIBLE
                setText(R.string.sto_rating_over_time)
            }
            binding.ratingStars.visibility = View.INVISIBLE
            binding.ratableItemContinueEditTextview.visibility = View.GONE
            // Unlike the not-delivered branch, this branch passes true as the third argument to
            // setRatingState.
            ViewUtils.setRatingState(binding.ratableProductInfo.ratingState, false, true)
            binding.ratableItemFunctionButtonsContainer.setBackgroundColor(
                color(R.color.sto_app_bg_grey)
            )
        } else if (ratableItem.hasDraft()) {
            binding.ratableCardContainer.isEnabled = true
            binding.overTime.visibility = View.GONE
            binding.ratingStars.visibility = View.GONE
            binding.ratableItemContinueEditTextview.visibility = View.VISIBLE
            ViewUtils.setRatingState(binding.ratableProductInfo.ratingState, false, false)
            binding.ratableItemFunctionButtonsContainer.setBackgroundColor(color(R.color.sto_blue))
        } else {
            binding.ratableCardContainer.isEnabled = true
            binding.overTime.visibility = View.GONE
            binding.ratingStars.visibility = View.VISIBLE
            ViewUtils.setRatingState(binding.ratableProductInfo.ratingState, false, false)
            binding.ratableItemContinueEditTextview.visibility = View.GONE
            binding.ratableItemFunctionButtonsContainer.setBackgroundColor(
                color(R.color.sto_app_bg_grey)
            )
        }
    }

    /**
     * Setting zero points here goes through setReviewPoints, the same call bindTo uses to reset
     * the stars.
     */
    fun clearRatingScore() {
        binding.ratingStars.setReviewPoints(0f)
    }

    fun getRatingScore(): Float {
        return binding.ratingStars.getReviewPoints()
    }

    /**
     * Width, height and left come from the card container, but top adds the status bar and action
     * bar heights to the row's own top, not to the container's. For example, a status bar of 63,
     * an action bar of 147, a row top of 300 and a 900 by 400 card at left 30 give Rect(30, 510,
     * 930, 910).
     */
    fun getCardRect(): Rect {
        val width = binding.ratableCardContainer.width
        val height = binding.ratableCardContainer.height
        val left = binding.ratableCardContainer.left
        val top = ECSuperViewUtils.statusBarHeight +
                ECSuperViewUtils.actionBarHeight + itemView.top

        return Rect(left, top, left + width, top + height)
    }
}
