/*
 * Card that inflates the merchant layout, caches its child views and keeps the like button in step
 * with LikeStateManager for one stored seller. The seller's id links the steps: attaching
 * registers this view as the listener and loads the state, detaching unregisters it, setData moves
 * the registration, and a like click sends the button's state back under the same id.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.manager.LikeStateManager
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

internal class MerchantDdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    CardView(context, attrs, defStyleAttr), LikeStateManager.OnLikeStateChangedListener {

    /**
     * Set only through setData. While it is null, attach, detach and clicks make no
     * LikeStateManager call, and every state change is ignored.
     */
    var merchant: MNCSeller? = null
        private set

    val logoView: MNCUriImageView
    val badgeView: ImageView
    val nameView: TextView
    val ratingView: TextView
    val counterView: TextView
    val flagshipBadgeView: View
    /**
     * Looked up again on every read rather than cached, and null when the inflated layout has no
     * view with that id.
     */
    val promotionView: PromotionView?
        get() = findViewById(R.id.ymnc_promotion_view)
    val likeButton: MNCLikeButton
    val moreButtonGroup: Group
    val moreView: TextView
    val moreButton: View

    companion object {
        private const val URL_MERCHANT_DD_SEE_MORE = "ymnc://flagship_dd_seemore"
    }

    init {

        inflate(context, R.layout.ymnc_dd_merchant_view, this)

        logoView = findViewById(R.id.ymnc_merchant_logo)
        badgeView = findViewById(R.id.ymnc_merchant_logo_badge)
        nameView = findViewById(R.id.ymnc_merchant_dd_name)
        ratingView = findViewById(R.id.ymnc_merchant_dd_rating)
        counterView = findViewById(R.id.ymnc_merchant_dd_counter)
        flagshipBadgeView = findViewById(R.id.ymnc_merchant_dd_flagship_badge)
        likeButton = findViewById(R.id.ymnc_merchant_dd_like_button)
        moreButtonGroup = findViewById(R.id.ymnc_merchant_dd_more_button_group)
        moreView = findViewById(R.id.ymnc_merchant_dd_more)

        // Passes the seller's id, the seller and the button's current liked flag; a click before
        // setData sends nothing.
        likeButton.setOnClickListener {
            merchant?.let {
                LikeStateManager.updateLikeState(it.id, it, likeButton.isLiked())
            }
        }

        moreButton = findViewById(R.id.ymnc_merchant_dd_more_button)
        // Stores the see-more URL as this button's tag under the item data key; nothing in this
        // class reads it back.
        moreButton.setTag(R.id.ymnc_srp_tag_item_data, URL_MERCHANT_DD_SEE_MORE)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        merchant?.let {
            LikeStateManager.registerListener(it.id, this)
            LikeStateManager.loadLikeState(it.id, it)
        }
    }

    override fun onDetachedFromWindow() {
        merchant?.let {
            LikeStateManager.unregisterListener(it.id, this)
        }

        super.onDetachedFromWindow()
    }

    override fun onLikeStateChanged(stateId: String, isLiked: Boolean) {
        // Drops events for other ids. With no seller, merchant?.id is null, so every event returns
        // here.
        if (stateId != merchant?.id) {
            return
        }

        likeButton.setLiked(isLiked)
    }

    /**
     * Stores the seller; no child view is filled here. While attached, the like listener moves to
     * the new seller's id.
     */
    fun setData(merchant: MNCSeller) {
        // The old id is unregistered before the field is overwritten; in the reverse order the old
        // id would stay registered to this view. A detached view skips both steps because
        // onAttachedToWindow registers the current seller later.
        if (isAttachedToWindow) {
            this.merchant?.let { LikeStateManager.unregisterListener(it.id, this) }
        }
        this.merchant = merchant
        if (isAttachedToWindow) {
            LikeStateManager.registerListener(merchant.id, this)
            LikeStateManager.loadLikeState(merchant.id, merchant)
        }
    }
}
