/*
 * A card that rises into place to invite rating the next store, then falls away, following the
 * same enter and exit pattern as the product card. At construction it greets the active account by
 * a masked id. startEnterAnimation wires the rating label and the later button to the listener set
 * through setOnNextRatableStoreEventListener. It then measures the card and slides it up from one
 * card height below the target. startExitAnimation fades the card, drops it and hides it as GONE
 * at the end.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.Animator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.appcompat.widget.LinearLayoutCompat
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R as CoreR
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoNextRatableStoreBinding
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.integer
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class NextRatableStoreLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val binding = StoNextRatableStoreBinding.inflate(LayoutInflater.from(context), this)

    private var eventListener: OnNextRatableStoreEventListener? = null

    init {
        orientation = VERTICAL

        // The greeting is set once, from the account active at construction. With no active
        // account, userId keeps its inflated text.
        StoAccountManager.getInstance().getActiveAccount()?.apply {
            val maskedId = StoStringUtils.maskUserId(nickname, yid)
            binding.userId.text =
                string(CoreR.string.sto_rating_store_dear_user, maskedId)
        }
    }

    fun startEnterAnimation(targetY: Int, storeReview: MyReview) {
        // hook up click listeners
        binding.ratingLabel.getThrottle().setOnClickListener { eventListener?.requestRatingNextStore(storeReview) }
        binding.btnRatingNextTime.getThrottle().setOnClickListener { eventListener?.requestDismissNextRatableStore() }

        visibility = View.VISIBLE

        // Measuring ahead of layout supplies measuredHeight for the start offset on the next line.
        measure(
            MeasureSpec.makeMeasureSpec(ECSuperViewUtils.screenWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )

        val animTime = integer(android.R.integer.config_shortAnimTime).toLong()
        y = (measuredHeight + targetY).toFloat()
        alpha = 0f

        // Clearing the listener stops a pending exit's end callback from hiding the card after it
        // re-enters.
        animate()
            .y(targetY.toFloat())
            .alpha(1.0f)
            .setDuration(animTime)
            .setInterpolator(OvershootInterpolator(0.6f))
            .setListener(null)
            .start()
    }

    fun startExitAnimation() {
        val animTime = integer(android.R.integer.config_shortAnimTime).toLong()
        // The card drops 40 dp in pixels from its current y, the same distance the product card
        // uses.
        val targetY = y + 40.dp
        visibility = View.VISIBLE

        alpha = 1f

        animate()
            .alpha(0f)
            .y(targetY)
            .setDuration(animTime)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setListener(object : ECAnimationUtils.SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // Setting GONE at the end removes the faded card from layout and touch
                    // handling.
                    visibility = View.GONE
                }
            })
            .start()
    }

    /**
     * The rectangle is filled from the card's visible area in global coordinates, a new Rect on
     * each read.
     */
    val storeCardRect: Rect
        get() {
            val r = Rect()
            binding.nextRatableStoreCardView.getGlobalVisibleRect(r)
            return r
        }

    fun setOnNextRatableStoreEventListener(eventListener: OnNextRatableStoreEventListener?) {
        this.eventListener = eventListener
    }

    interface OnNextRatableStoreEventListener {

        fun requestRatingNextStore(review: MyReview)

        fun requestDismissNextRatableStore()
    }
}
