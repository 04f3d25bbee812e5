/*
 * Second seller card variant that inflates the v2 layout, caches its child views and mirrors like
 * state through LikeStateManager, using an MNCTrackButton for likes. Unlike the first variant, it
 * keeps the listener in a private object, so the listener interface is not part of this public
 * type. The same object instance is passed to both register and unregister. Attach, detach and
 * setData follow the same id-keyed order.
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

class MerchantDdView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    var merchant: MNCSeller? = null
        private set

    val logoView: MNCUriImageView
    val badgeView: ImageView
    val nameView: TextView
    val ratingView: TextView
    val flagshipBadgeView: View
    val likeButton: MNCTrackButton
    val moreButtonGroup: Group
    val moreView: TextView
    val moreButton: View

    /**
     * Created once per view, so every register and unregister call for this card hands over the
     * same listener. Only events whose stateId equals the current seller's id reach the button.
     */
    private val onLikeStateChanged = object : LikeStateManager.OnLikeStateChangedListener {
        override fun onLikeStateChanged(stateId: String, isLiked: Boolean) {
            if (stateId != merchant?.id) {
                return
            }

            likeButton.setIsLiked(isLiked)
        }
    }

    companion object {
        private const val URL_MERCHANT_DD_SEE_MORE = "ymnc://flagship_dd_seemore"
    }

    init {

        inflate(context, R.layout.ymnc_dd_merchant_view_v2, this)

        logoView = findViewById(R.id.ymnc_merchant_logo)
        badgeView = findViewById(R.id.ymnc_merchant_logo_badge)
        nameView = findViewById(R.id.ymnc_merchant_dd_name)
        ratingView = findViewById(R.id.ymnc_merchant_dd_rating)
        flagshipBadgeView = findViewById(R.id.ymnc_merchant_dd_flagship_badge)
        likeButton = findViewById(R.id.ymnc_merchant_dd_like_button)
        moreButtonGroup = findViewById(R.id.ymnc_merchant_dd_more_button_group)
        moreView = findViewById(R.id.ymnc_merchant_dd_more)

        // Sends the button's current liked flag under the seller's id; clicks before setData are
        // ignored.
        likeButton.setOnClickListener {
            merchant?.let {
                LikeStateManager.updateLikeState(it.id, it, likeButton.isLiked())
            }
        }

        moreButton = findViewById(R.id.ymnc_merchant_dd_more_button)
        moreButton.setTag(R.id.ymnc_srp_tag_item_data, URL_MERCHANT_DD_SEE_MORE)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A seller set before attachment is registered and its state loaded here; setData covers
        // later changes.
        merchant?.let {
            LikeStateManager.registerListener(it.id, onLikeStateChanged)
            LikeStateManager.loadLikeState(it.id, it)
        }
    }

    override fun onDetachedFromWindow() {
        merchant?.let {
            LikeStateManager.unregisterListener(it.id, onLikeStateChanged)
        }

        super.onDetachedFromWindow()
    }

    /**
     * Stores the seller; while attached, moves the like listener registration to the new seller's id.
     */
    fun setData(merchant: MNCSeller) {
        // Unregister with the old id before replacing the field, then register and load the new
        // one. When the view is detached, both steps wait for onAttachedToWindow.
        if (isAttachedToWindow) {
            this.merchant?.let { LikeStateManager.unregisterListener(it.id, onLikeStateChanged) }
        }
        this.merchant = merchant
        if (isAttachedToWindow) {
            LikeStateManager.registerListener(merchant.id, onLikeStateChanged)
            LikeStateManager.loadLikeState(merchant.id, merchant)
        }
    }
}
