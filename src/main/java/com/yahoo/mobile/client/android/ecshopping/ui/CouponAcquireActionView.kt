/*
 * Renders a coupon action area whose inflated text, loader and Lottie animation are shown or
 * hidden according to an acquisition state, together with a matching background and label.
 * initView inflates the layout, reads the text size attribute, stores the children, wires the
 * animation and applies ACQUIRABLE as the starting state, so setState always finds its fields
 * assigned. The Lottie composition is held in a companion-level weak reference shared by every
 * instance, so a new view reuses a composition another view still holds instead of loading the
 * asset again. In ACQUIRED_WITH_ANIMATION an update listener reveals the acquired text once the
 * animation passes a progress threshold.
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
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.AcquireCouponItem
import com.yahoo.mobile.client.android.libs.mango.Loader
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.lang.ref.WeakReference

class CouponAcquireActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    companion object {
        /**
         * Written only after a successful asset load; once no view holds the composition it can be
         * collected, get() returns null and the next view reloads it.
         */
        private var acquireActionCompositionRef: WeakReference<LottieComposition> = WeakReference(null)

        private const val ACQUIRE_ACTION_FILE_NAME = "lottie-coupon-acquire-action.json"
        /**
         * Fraction of animation progress (0 to 1) after which the acquired label fades in, e.g. at
         * 0.7 of the playback.
         */
        private const val ACQUIRED_TEXT_ANIMATION_THRESHOLD = 0.7f
        /**
         * Converted to pixels once in initView; the label is placed this far below its resting
         * position when revealed, and only alpha is animated, so the offset stays until setState
         * resets translationY to 0.
         */
        private const val ACQUIRED_TEXT_TRANSLATION_Y_DP = 10
    }

    private var acquiredTextTranslationY: Int = 0
    private var lottieView: LottieAnimationView? = null
    private var loader: Loader? = null
    private var textView: TextView? = null

    init {
        initView(context, attrs, defStyle)
    }

    /**
     * Adds rather than replaces, so each call stacks one more listener on the animation view.
     */
    fun setAnimatorListener(listener: Animator.AnimatorListener?) {
        lottieView?.addAnimatorListener(listener)
    }

    /**
     * Each branch sets the visibility of all three children, so switching states never leaves a
     * stale child showing; branches that show text reset translationY to undo the offset left by
     * the reveal animation.
     */
    fun setState(state: AcquireCouponItem.AcquireActionViewState) {
        when (state) {
            AcquireCouponItem.AcquireActionViewState.ACQUIRABLE -> {
                loader?.visibility = View.INVISIBLE
                lottieView?.visibility = View.INVISIBLE
                setBackgroundResource(context.getStyledAttrs().getColorRes(R.attr.shpTagPrimary))
                textView?.let {
                    it.visibility = View.VISIBLE
                    it.translationY = 0f
                    it.setText(R.string.shp_coupon_acquire)
                    it.setTextColor(it.context.getStyledAttrs().getColor(R.attr.shpTextFourth))
                }
            }

            // Only the loader is visible; the label's text and colour are left as they were and
            // are overwritten by the next text-showing state.
            AcquireCouponItem.AcquireActionViewState.ACQUIRING -> {
                textView?.visibility = View.INVISIBLE
                loader?.visibility = View.VISIBLE
                lottieView?.visibility = View.INVISIBLE
                setBackgroundResource(context.getStyledAttrs().getColorRes(R.attr.shpTagPrimary))
            }

            AcquireCouponItem.AcquireActionViewState.ACQUIRED -> {
                loader?.visibility = View.INVISIBLE
                lottieView?.visibility = View.INVISIBLE
                setBackgroundResource(android.R.color.transparent)
                textView?.let {
                    it.visibility = View.VISIBLE
                    it.translationY = 0f
                    it.setText(R.string.shp_coupon_go_and_see)
                    it.setTextColor(it.context.getStyledAttrs().getColor(R.attr.shpTagPrimary))
                }
            }

            // Hiding the text here is what arms the update listener, whose visibility check then
            // reveals the acquired label once progress passes the threshold.
            AcquireCouponItem.AcquireActionViewState.ACQUIRED_WITH_ANIMATION -> {
                textView?.visibility = View.INVISIBLE
                loader?.visibility = View.INVISIBLE
                setBackgroundResource(context.getStyledAttrs().getColorRes(R.attr.shpTagPrimary))
                lottieView?.let {
                    it.visibility = View.VISIBLE
                    it.playAnimation()
                }
            }

            AcquireCouponItem.AcquireActionViewState.NOT_ACQUIRABLE -> {
                loader?.visibility = View.INVISIBLE
                lottieView?.visibility = View.INVISIBLE
                setBackgroundResource(android.R.color.transparent)
                textView?.let {
                    it.visibility = View.VISIBLE
                    it.translationY = 0f
                    it.setText(R.string.shp_coupon_go_and_see)
                    it.setTextColor(it.context.getStyledAttrs().getColor(R.attr.shpTextPrimary))
                }
            }

            AcquireCouponItem.AcquireActionViewState.NOT_YET_START -> {
                loader?.visibility = View.INVISIBLE
                lottieView?.visibility = View.INVISIBLE
                setBackgroundResource(android.R.color.transparent)
                textView?.let {
                    it.visibility = View.VISIBLE
                    it.translationY = 0f
                    it.setText(R.string.shp_coupon_acquire_not_yet)
                    it.setTextColor(it.context.getStyledAttrs().getColor(R.attr.shpTextTertiary))
                }
            }

            AcquireCouponItem.AcquireActionViewState.NEW_USER -> {
                loader?.visibility = View.INVISIBLE
                lottieView?.visibility = View.INVISIBLE
                setBackgroundResource(android.R.color.transparent)
                textView?.let {
                    it.visibility = View.VISIBLE
                    it.translationY = 0f
                    it.setText(R.string.shp_coupon_only_for_new_user)
                    it.setTextColor(it.context.getStyledAttrs().getColor(R.attr.shpTextTertiary))
                }
            }
        }
    }

    /**
     * Uses the cached composition synchronously when present; otherwise loads the asset
     * asynchronously and applies and caches it only when a non-null composition arrives.
     */
    private fun initLottieView(textView: TextView, lottieView: LottieAnimationView) {
        val cachedComposition = acquireActionCompositionRef.get()
        if (cachedComposition != null) {
            lottieView.setComposition(cachedComposition)
        } else {
            LottieCompositionFactory.fromAsset(context, ACQUIRE_ACTION_FILE_NAME)
                .addListener() { composition ->
                    composition?.let {
                        lottieView.setComposition(it)
                        acquireActionCompositionRef = WeakReference<LottieComposition>(it)
                    }
                }
        }
        // Runs on every animation frame; because it makes the text visible, the check passes at
        // most once per hidden-and-played cycle, so the fade-in starts only once.
        lottieView.addAnimatorUpdateListener { animation ->
            if (textView.visibility != View.VISIBLE && lottieView.progress > ACQUIRED_TEXT_ANIMATION_THRESHOLD) {
                textView.alpha = 0f
                textView.visibility = View.VISIBLE
                textView.translationY = acquiredTextTranslationY.toFloat()
                textView.setText(R.string.shp_coupon_acquired)
                textView.setTextColor(Color.WHITE)
                textView.animate()
                    .alpha(1f)
                    .start()
            }
        }
    }

    /**
     * Inflation must precede the findViewById calls, and the children are stored before
     * initLottieView and setState, which read them.
     */
    private fun initView(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val defaultTextSize = getSp(16)
        inflate(context, R.layout.shp_coupon_acquire_action_view, this)
        val styledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.CouponAcquireActionView, defStyle, 0)
        val textSize: Float

        // Recycling in finally releases the attributes even if reading the dimension throws.
        try {
            textSize = styledAttributes.getDimension(
                R.styleable.CouponAcquireActionView_acquire_text_size,
                defaultTextSize
            )
        } finally {
            styledAttributes.recycle()
        }

        val textView = findViewById<TextView>(R.id.text)
        val lottieView = findViewById<LottieAnimationView>(R.id.lottie)
        loader = findViewById(R.id.loader)
        acquiredTextTranslationY =
            getDpInt(ACQUIRED_TEXT_TRANSLATION_Y_DP)

        // getDimension returns pixels, so the size is applied in pixel units rather than being
        // scaled again as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        this.textView = textView
        this.lottieView = lottieView
        initLottieView(textView, lottieView)

        setState(AcquireCouponItem.AcquireActionViewState.ACQUIRABLE)
    }
}
