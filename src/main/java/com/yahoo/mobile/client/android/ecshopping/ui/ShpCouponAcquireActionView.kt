/*
 * Shows a coupon's acquire action in one of several visual states by switching which child is
 * visible among a text label, a loader and a Lottie animation, and by changing the background and
 * the label's text and color. Construction inflates the layout, reads the text size attribute,
 * stores the three children, wires up the animation and then applies the ACQUIRABLE state. Callers
 * drive the view through setState. The ACQUIRED_WITH_ANIMATION state plays the animation, and a
 * frame listener fades in the acquired label once progress passes a threshold. The loaded
 * composition is cached in a companion weak reference shared by all instances, so later views can
 * reuse it while it is still reachable.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.libs.mango.Loader
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.lang.ref.WeakReference

@StabilityInferred(parameters = 0)
class ShpCouponAcquireActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Offset from getDpInt(ACQUIRED_TEXT_TRANSLATION_Y_DP), computed once in initView and applied
     * to the label when it fades in during the animation.
     */
    private var acquiredTextTranslationY = 0

    /**
     * These are nullable because they are assigned inside initView; setState reaches them through
     * safe calls.
     */
    private var loader: Loader? = null
    private var textView: TextView? = null
    private var lottieView: LottieAnimationView? = null

    init {
        initView(context, attrs, defStyleAttr)
    }

    private fun initLottieView(textView: TextView, lottieView: LottieAnimationView) {
        // Reuses the composition held in the companion while the weak reference still holds it.
        // Otherwise it loads the asset through the listener and, on a non-null result, sets it on
        // this view and stores it so later instances can skip the load.
        acquireActionCompositionRef.get()?.let {
            lottieView.setComposition(it)
        } ?: run {
            LottieCompositionFactory.fromAsset(context, ACQUIRE_ACTION_FILE_NAME)
                .addListener { composition ->
                    if (composition != null) {
                        lottieView.setComposition(composition)
                        acquireActionCompositionRef = WeakReference(composition)
                    }
                }
        }
        // Runs on every animation frame. The visibility check makes the fade-in happen once per
        // playback: at progress 0.71 with a threshold of 0.7 the label becomes VISIBLE, and later
        // frames fail the check. It can fire again only after setState hides the text.
        lottieView.addAnimatorUpdateListener {
            if (textView.visibility != VISIBLE && lottieView.progress > ACQUIRED_TEXT_ANIMATION_THRESHOLD) {
                // The label starts transparent and shifted by acquiredTextTranslationY, and only
                // alpha is animated to 1. The shift stays until a later setState branch that shows
                // the text resets translationY to 0.
                textView.alpha = 0f
                textView.visibility = VISIBLE
                textView.translationY = acquiredTextTranslationY.toFloat()
                textView.setText(R.string.shp_coupon_acquired)
                textView.setTextColor(Color.WHITE)
                textView.animate().alpha(1f).start()
            }
        }
    }

    private fun initView(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // Attaches the layout to this FrameLayout. The findViewById calls below rely on it
        // containing the text, lottie and loader ids.
        inflate(context, R.layout.shp_coupon_acquire_action_view, this)

        val defaultTextSize = getSp(16)
        // Reads the text size in pixels, falling back to getSp(16). recycle sits in finally, so
        // the TypedArray is released even if the read throws.
        context.obtainStyledAttributes(attrs, R.styleable.CouponAcquireActionView, defStyle, 0).run {
            try {
                getDimension(
                    R.styleable.CouponAcquireActionView_acquire_text_size,
                    defaultTextSize
                )
            } finally {
                recycle()
            }
        }.let { textSize: Float ->
            val textView = findViewById<TextView>(R.id.text)
            val lottieView = findViewById<LottieAnimationView>(R.id.lottie)
            this.loader = findViewById<Loader>(R.id.loader)

            this.acquiredTextTranslationY = getDpInt(ACQUIRED_TEXT_TRANSLATION_Y_DP)

            // The unit is COMPLEX_UNIT_PX because getDimension already returns pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            this.textView = textView
            this.lottieView = lottieView

            initLottieView(textView, lottieView)
        }

        // Applied last, after every child field is assigned, so the first state finds all three
        // views.
        setState(ShpAcquireCouponItem.AcquireActionViewState.ACQUIRABLE)
    }

    /**
     * Each call registers one more listener on the animation view.
     */
    fun setAnimatorListener(animatorListener: Animator.AnimatorListener?) {
        lottieView?.addAnimatorListener(animatorListener)
    }

    /**
     * Every branch sets the visibility of all three children, so the result does not depend on the
     * previous state. Text, color and translation are only set in branches that show the label.
     */
    fun setState(state: ShpAcquireCouponItem.AcquireActionViewState) {
        when (state) {
            ShpAcquireCouponItem.AcquireActionViewState.ACQUIRABLE -> {
                loader?.visibility = INVISIBLE
                lottieView?.visibility = INVISIBLE

                setBackgroundResource(context.getStyledAttrs().getColorRes(R.attr.shpTagPrimary))

                textView?.apply {
                    visibility = VISIBLE
                    // Clears any offset left by the animation's fade-in.
                    translationY = 0f

                    setText(R.string.shp_coupon_acquire)
                    setTextColor(context.getStyledAttrs().getColor(R.attr.shpTextFourth))
                }
            }
            ShpAcquireCouponItem.AcquireActionViewState.ACQUIRING -> {
                // While hidden, the text keeps whatever string and color the previous state gave
                // it.
                textView?.visibility = INVISIBLE
                loader?.visibility = VISIBLE
                lottieView?.visibility = INVISIBLE

                setBackgroundResource(context.getStyledAttrs().getColorRes(R.attr.shpTagPrimary))
            }
            ShpAcquireCouponItem.AcquireActionViewState.ACQUIRED_WITH_ANIMATION -> {
                textView?.visibility = INVISIBLE
                loader?.visibility = INVISIBLE

                setBackgroundResource(context.getStyledAttrs().getColorRes(R.attr.shpTagPrimary))

                lottieView?.apply {
                    visibility = VISIBLE
                    // The update listener from initLottieView shows the acquired label once
                    // progress passes ACQUIRED_TEXT_ANIMATION_THRESHOLD.
                    playAnimation()
                }
            }
            ShpAcquireCouponItem.AcquireActionViewState.ACQUIRED -> {
                loader?.visibility = INVISIBLE
                lottieView?.visibility = INVISIBLE

                // This branch and the three after it use a transparent background and differ only
                // in the label's string and color.
                setBackgroundResource(android.R.color.transparent)

                textView?.apply {
                    visibility = VISIBLE
                    translationY = 0f

                    setText(R.string.shp_coupon_go_and_see)
                    setTextColor(context.getStyledAttrs().getColor(R.attr.shpTagPrimary))
                }
            }
            ShpAcquireCouponItem.AcquireActionViewState.NOT_ACQUIRABLE -> {
                loader?.visibility = INVISIBLE
                lottieView?.visibility = INVISIBLE

                setBackgroundResource(android.R.color.transparent)

                textView?.apply {
                    visibility = VISIBLE
                    translationY = 0f

                    setText(R.string.shp_coupon_go_and_see)
                    setTextColor(context.getStyledAttrs().getColor(R.attr.shpTextPrimary))
                }
            }
            ShpAcquireCouponItem.AcquireActionViewState.NOT_YET_START -> {
                loader?.visibility = INVISIBLE
                lottieView?.visibility = INVISIBLE

                setBackgroundResource(android.R.color.transparent)

                textView?.apply {
                    visibility = VISIBLE
                    translationY = 0f

                    setText(R.string.shp_coupon_acquire_not_yet)
                    setTextColor(context.getStyledAttrs().getColor(R.attr.shpTextTertiary))
                }
            }
            ShpAcquireCouponItem.AcquireActionViewState.NEW_USER -> {
                loader?.visibility = INVISIBLE
                lottieView?.visibility = INVISIBLE

                setBackgroundResource(android.R.color.transparent)

                textView?.apply {
                    visibility = VISIBLE
                    translationY = 0f

                    setText(R.string.shp_coupon_only_for_new_user)
                    setTextColor(context.getStyledAttrs().getColor(R.attr.shpTextTertiary))
                }
            }
        }
    }

    companion object {
        /**
         * Weak, so the composition can be collected once no view holds it. It starts empty, so the
         * first view loads the asset.
         */
        private var acquireActionCompositionRef: WeakReference<LottieComposition?> = WeakReference(null)

        private const val ACQUIRE_ACTION_FILE_NAME = "lottie-coupon-acquire-action.json"

        private const val ACQUIRED_TEXT_TRANSLATION_Y_DP = 10

        // Lottie progress (0 to 1) after which the acquired text fades in
        private const val ACQUIRED_TEXT_ANIMATION_THRESHOLD = 0.7f
    }
}
