/*
 * Shows a list card for a store the user can rate and describes the current review state of that
 * store. bindViewHolder switches on how many times the review was modified and sets every label,
 * color and the enabled flag of the card for that state. The card container is registered as
 * clickable through eventHub once, when the holder is created. getCardRect turns the card's layout
 * position into a screen rectangle by adding the status bar and action bar heights.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemRatableStoreBinding
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * 待評價賣場
 */
class StoRatableStoreViewHolder(private val binding: StoItemRatableStoreBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches item views itself.
     */
    constructor(parent: ViewGroup) : this(
        StoItemRatableStoreBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    init {
        // Only the card container is registered, so it is the one view whose clicks go through
        // eventHub; bindViewHolder turns it off for the fully edited state.
        eventHub(this) {
            setClickableViews(binding.ratableStoreContainer)
        }
    }

    fun bindViewHolder(myStoreReview: MyReview) {
        // 0 asks for a first rating, 1 shows the stars and allows an edit, and 2 shows the stars
        // with editing turned off; any other count changes nothing, so a recycled holder keeps
        // what it showed before.
        when (myStoreReview.modifyTimes) {
            0 -> { // 尚未評價
                binding.title.setText(R.string.sto_rating_store_hey)
                // With no active account the user id text is left as it was, which may be text
                // from an earlier binding.
                StoAccountManager.getInstance().getActiveAccount()?.let {
                    binding.userId.text = string(R.string.sto_rating_store_dear_user, StoStringUtils.maskUserId(it.nickname, it.yid))
                }
                binding.subTitle.setText(R.string.sto_rating_store_shopping_experience)
                // Each branch sets the label's background, text and text color and the container's
                // enabled flag, so a recycled holder cannot keep the look of another state.
                binding.ratingLabel.setBackgroundColor(color(R.color.sto_white))
                binding.ratingLabel.setText(R.string.sto_rating_store)
                binding.ratingLabel.setTextColor(color(R.color.sto_blue))
                binding.ratableStoreContainer.isEnabled = true
            }

            1 -> { // 評價過一次
                binding.title.setText(R.string.sto_rating_store_thank_you)
                binding.userId.text = string(R.string.sto_rating_store_service_rating, myStoreReview.getServiceStars())
                binding.subTitle.text = string(R.string.sto_rating_store_deliver_rating, myStoreReview.getDeliverStars())
                binding.ratingLabel.setBackgroundColor(color(R.color.sto_white))
                binding.ratingLabel.setText(R.string.sto_rating_store_edit)
                binding.ratingLabel.setTextColor(color(R.color.sto_blue))
                binding.ratableStoreContainer.isEnabled = true
            }

            2 -> { // 評價過兩次
                binding.title.setText(R.string.sto_rating_store_thank_you)
                binding.userId.text = string(R.string.sto_rating_store_service_rating, myStoreReview.getServiceStars())
                binding.subTitle.text = string(R.string.sto_rating_store_deliver_rating, myStoreReview.getDeliverStars())
                // A transparent background with white text marks the label as a notice rather than
                // a button.
                binding.ratingLabel.setBackgroundColor(color(android.R.color.transparent))
                binding.ratingLabel.setText(R.string.sto_rating_store_disable_edit)
                binding.ratingLabel.setTextColor(color(R.color.sto_white))
                // Disabling the container is what stops further edits after the second
                // modification.
                binding.ratableStoreContainer.isEnabled = false
            }

            else -> {
                // no-op
            }
        }
    }

    /**
     * Example: status bar 24, action bar 56, itemView.top 300, container left 16 and width 320
     * give a top of 380 and a right of 336; left is not shifted by the bars, and the leading plus
     * sign has no effect.
     */
    fun getCardRect(): Rect {
        val cardWidth = binding.ratableStoreContainer.width
        val cardHeight = binding.ratableStoreContainer.height
        val left = binding.ratableStoreContainer.left
        val top = +ECSuperViewUtils.statusBarHeight +
            ECSuperViewUtils.actionBarHeight +
            this.itemView.top
        return Rect(
            left,
            top,
            cardWidth + left,
            top + cardHeight
        )
    }
}
