package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.manager.LikeStateManager
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

/**
 * Layout for the Flipped Row Product like button functionality.
 *
 * This layout looks up the [MNCLikeButton] with ID `ymnc_frp_item_like`
 * and will add a click listener to it automatically, so do not set click listener to [MNCLikeButton] again.
 */
class MerchantConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), LikeStateManager.OnLikeStateChangedListener {

    /**
     * The view must exist with this ID and be an MNCLikeButton, or the cast throws. The click
     * listener is attached when this property is first read.
     */
    private val likeButton: MNCLikeButton by lazy {
        (findViewById(R.id.ymnc_frp_item_like) as MNCLikeButton).apply {
            setOnClickListener {
                // Clicks before setData do nothing.
                merchant?.let { merchant ->
                    LikeStateManager.updateLikeState(merchant.id, merchant, isLiked())
                }
            }
        }
    }

    private var merchant: MNCSeller? = null

    /**
     * While attached, the like listener moves to the new merchant's id.
     */
    fun setData(merchant: MNCSeller) {
        if (isAttachedToWindow) {
            this.merchant?.let { LikeStateManager.unregisterListener(it.id, this) }
        }
        this.merchant = merchant
        if (isAttachedToWindow) {
            LikeStateManager.registerListener(merchant.id, this)
            LikeStateManager.loadLikeState(merchant.id, merchant)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Read the lazy property so the click listener is attached before any tap.
        likeButton
        merchant?.let {
            LikeStateManager.run {
                registerListener(it.id, this@MerchantConstraintLayout)
                loadLikeState(it.id, it)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Unregister using the same id that was registered on attach, so the manager drops this
        // listener.
        merchant?.let {
            LikeStateManager.unregisterListener(it.id, this@MerchantConstraintLayout)
        }
        super.onDetachedFromWindow()
    }

    override fun onLikeStateChanged(stateId: String, liked: Boolean) {
        // Don't update like state when is not matching
        if (stateId != merchant?.id) return

        likeButton.setLiked(liked)
    }

}
