/*
 * A card that rises into place to offer rating the next product of an order, then falls away. The
 * host calls startEnterAnimation with the y the card should settle at and the product. That call
 * fills in the product info, resets the stars and wires the stars, the later button and the card
 * to the listener set through setOnNextRatableProductEventListener. Taps before a listener is set
 * are dropped by the null-safe calls. startExitAnimation fades the card while moving it down, and
 * productCardRect reports the card's visible bounds on screen.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.Animator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.appcompat.widget.LinearLayoutCompat
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoNextRatableProductBinding
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.integer

class NextRatableProductLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val binding = StoNextRatableProductBinding.inflate(LayoutInflater.from(context), this)
    private var eventListener: OnNextRatableProductEventListener? = null

    init {
        orientation = VERTICAL
    }

    fun startEnterAnimation(targetY: Int, ratableProduct: OrderProduct) {
        // set the rating product info
        ViewUtils.setRatingProductInfo(this, ratableProduct)

        binding.nextRatableProductRatingStars.run {
            // Each entry starts from zero points, and the listener is replaced so it captures this
            // call's product.
            setReviewPoints(0f)
            setOnPointsChangedListener(object : StoReviewStarsView.OnPointsChangedListener {
                override fun onPointsChanged(points: Int) {
                    // Changes that FastClickUtils flags as too quick are ignored rather than sent
                    // as a rating request.
                    if (FastClickUtils.isFastClick()) return
                    eventListener?.requestRatingNextProduct(ratableProduct, points)
                }
            })
        }

        // hook up click listeners
        binding.btnRatingNextTime.getThrottle().setOnClickListener {
            eventListener?.requestDismissNextRatableProduct()
        }
        binding.nextRatableProductCardView.getThrottle().setOnClickListener {
            // Tapping the card itself asks for a rating with 0 points, while a star pick passes
            // the chosen points.
            eventListener?.requestRatingNextProduct(ratableProduct, 0)
        }

        visibility = View.VISIBLE

        // Measuring now, with width at most the screen and height unbounded, gives measuredHeight
        // before any layout pass, so the start position below can be computed.
        measure(
            MeasureSpec.makeMeasureSpec(ECSuperViewUtils.screenWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )

        val animTime = integer(android.R.integer.config_shortAnimTime).toLong()
        // The card starts one card height below the target and fully transparent. For example,
        // with targetY 1200 and measuredHeight 300 it starts at 1500 and rises 300 px while fading
        // in.
        y = (measuredHeight + targetY).toFloat()
        alpha = 0f

        // setListener(null) clears the end listener left by startExitAnimation on the shared
        // ViewPropertyAnimator. Without it, that listener would set GONE when this entry ends.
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
        // The target is 40 dp below the current y, converted with display density; at density 3
        // that is 120 px.
        val targetY = y + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics)
        visibility = View.VISIBLE

        // Forcing full opacity makes the fade start from 1 even if an entry was cut short.
        alpha = 1f

        animate()
            .alpha(0f)
            .y(targetY)
            .setDuration(animTime)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setListener(object : ECAnimationUtils.SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // The card becomes GONE only after the motion ends, so it stops taking space
                    // and touches.
                    visibility = View.GONE
                }
            })
            .start()
    }

    val productCardRect: Rect
        get() {
            val r = Rect()
            binding.nextRatableProductCardView.getGlobalVisibleRect(r)
            return r
        }

    fun setOnNextRatableProductEventListener(eventListener: OnNextRatableProductEventListener?) {
        this.eventListener = eventListener
    }

    interface OnNextRatableProductEventListener {

        fun requestRatingNextProduct(product: OrderProduct, rating: Int)

        fun requestDismissNextRatableProduct()
    }
}
