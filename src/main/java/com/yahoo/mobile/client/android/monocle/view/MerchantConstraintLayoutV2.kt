package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.manager.LikeStateManager
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

/**
 * This layout looks up the [MNCTrackButton] with ID `ymnc_frp_item_like` and the [MNCLikeButton]
 * with ID `ymnc_srp_item_like_button`, and will add a click listener to them automatically,
 * so do not set click listener to them again.
 */
class MerchantConstraintLayoutV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var merchant: MNCSeller? = null
    /**
     * The field name says like button, but the type is MNCTrackButton.
     */
    private var trackButton: MNCTrackButton? = null //Like button for flipped row product
    private var likeButton: MNCLikeButton? = null

    /**
     * Using a separate object keeps onLikeStateChanged off this class's public API.
     */
    private val onLikeStateChanged: LikeStateManager.OnLikeStateChangedListener = object : LikeStateManager.OnLikeStateChangedListener {
        override fun onLikeStateChanged(stateId: String, liked: Boolean) {
            // Don't update like state when is not matching
            if (stateId != merchant?.id) return

            // Either button may be absent, so each is updated only if it was found.
            trackButton?.setIsLiked(liked)
            likeButton?.setLiked(liked)
        }
    }

    fun setData(merchant: MNCSeller) {
        if (isAttachedToWindow) {
            this.merchant?.let { LikeStateManager.unregisterListener(it.id, onLikeStateChanged) }
        }
        this.merchant = merchant
        if (isAttachedToWindow) {
            LikeStateManager.registerListener(merchant.id, onLikeStateChanged)
            LikeStateManager.loadLikeState(merchant.id, merchant)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // setData while attached registers the new merchant itself.
        merchant?.let {
            LikeStateManager.run {
                registerListener(it.id, onLikeStateChanged)
                loadLikeState(it.id, it)
            }
        }
    }

    override fun onDetachedFromWindow() {
        merchant?.let {
            // This removes the same listener instance that was registered in onAttachedToWindow.
            LikeStateManager.unregisterListener(it.id, onLikeStateChanged)
        }
        super.onDetachedFromWindow()
    }

    /**
     * Both buttons are looked up once after inflation. A missing ID leaves that button null
     * instead of failing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        //Set listeners for like button (flipped row)
        trackButton = findViewById<MNCTrackButton>(R.id.ymnc_frp_item_like)?.apply {
            setOnClickListener {
                merchant?.let {
                    // Clicks before setData do nothing. The button's current liked state is passed
                    // to LikeStateManager.
                    LikeStateManager.updateLikeState(it.id, it, isLiked())
                }
            }
        }

        //Set listeners for like button (search results, grid product etc)
        likeButton = findViewById<MNCLikeButton>(R.id.ymnc_srp_item_like_button)?.apply {
            setOnClickListener {
                merchant?.let {
                    LikeStateManager.updateLikeState(it.id, it, isLiked())
                }
            }
        }
    }
}
