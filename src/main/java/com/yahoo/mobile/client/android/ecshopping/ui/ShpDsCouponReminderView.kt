/*
 * Shows a coupon reminder banner that fades in, stays for six seconds and then fades out, driven
 * by a small state machine. setCoupon fills the views and arms the banner by moving it from
 * DISABLE to HIDE. playFadeInAnimation moves it from HIDE to SHOW and, once the fade ends, starts
 * a timer on the lifecycle scope that calls playFadeOutAnimation, which moves it back to DISABLE.
 * Lifecycle, back-stack and scroll listeners trigger these calls. toggleFadingAnimationOnLifecycle
 * must run first, since fading in needs a lifecycle owner.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpCouponReminderBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCouponReminderUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpCouponDisplayUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.utils.ECSuperFragmentBackStackChangedListener
import com.yahoo.mobile.client.android.libs.ecmix.ui.utils.ECSuperRecyclerViewScrollingListener
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.concurrent.TimeUnit

class ShpDsCouponReminderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * DISABLE is the starting state and the state after a fade-out or a close, and fade-in ignores
     * it. Only HIDE lets fade-in animate, and SHOW means the banner is already up.
     */
    private enum class CouponReminderStatus {
        SHOW, HIDE, DISABLE
    }

    companion object {
        /**
         * Length in milliseconds of both the fade-in and the fade-out.
         */
        private const val COUPON_REMINDER_ANIMATION_DURATION = 340L
        /**
         * Converted to 6000 ms, the time the banner stays fully visible after fade-in ends before
         * fade-out starts.
         */
        private const val COUPON_REMINDER_DISPLAY_DURATION_IN_SECOND = 6L
    }

    /**
     * Inflated with attachToRoot true, so the layout becomes this FrameLayout's child.
     */
    private val binding = ShpCouponReminderBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Runs right after each fade-in animator starts. cleanReferences clears it, so it must be set
     * again after a fade-out.
     */
    private var actionDuringFadeInAnimation: (() -> Unit)? = null
    /**
     * Pending fade-out timer. It is cancelled before being replaced, so at most one is pending.
     */
    private var deferredAnimationJob: Job? = null
    private var couponReminderStatus = CouponReminderStatus.DISABLE

    /**
     * Fade-in returns early while this is null. cleanReferences clears it, so
     * toggleFadingAnimationOnLifecycle must be called again before a later fade-in.
     */
    private var lifecycleOwner: LifecycleOwner? = null

    private var couponReminderLifecycleObserver: CouponReminderLifecycleObserver? = null
    private var toggleFadingOnBackStackChangedListener: ECSuperFragmentBackStackChangedListener? =
        null
    private var playFadeAnimationOnScrollListener: ECSuperRecyclerViewScrollingListener? = null

    /**
     * The lifecycle observer and scroll listener stay attached here. Only the back-stack listener
     * is detached.
     */
    private fun cleanReferences() {
        actionDuringFadeInAnimation = null

        deferredAnimationJob?.takeIf { it.isActive }?.cancel()

        lifecycleOwner = null

        toggleFadingOnBackStackChangedListener?.let {
            it.detach()
            toggleFadingOnBackStackChangedListener = null
        }
    }

    /**
     * Hides the view at once instead of waiting for the fade-out to end, then cleans up
     * immediately.
     */
    private fun notifyOnViewDestroyed() {
        playFadeOutAnimation()
        visibility = View.GONE
        cleanReferences()
    }

    /**
     * Replaces any earlier scroll listener. onListTouchTop receives whether the banner is in SHOW
     * at the moment the list reaches its top.
     */
    fun playFadeAnimationOnScrollChanged(
        recyclerView: RecyclerView,
        onListTouchTop: ((isCouponReminderShow: Boolean) -> Unit)? = null,
        onListScrolling: (() -> Unit)? = null
    ) {
        playFadeAnimationOnScrollListener?.detach()

        val listener = ECSuperRecyclerViewScrollingListener(
            recyclerView = recyclerView,
            onListTouchTop = {
                onListTouchTop?.invoke(couponReminderStatus == CouponReminderStatus.SHOW)
            },
            onListScrolling = onListScrolling
        )
        listener.attach()

        playFadeAnimationOnScrollListener = listener
    }

    fun playFadeInAnimation() {
        val lifecycle = lifecycleOwner ?: return
        if (couponReminderStatus == CouponReminderStatus.DISABLE) {
            return
        } else if (couponReminderStatus == CouponReminderStatus.SHOW) {
            alpha = 1f
            visibility = View.VISIBLE

            return
        }

        alpha = 0f
        visibility = View.VISIBLE
        // Set before animating, so calls made during the fade hit the SHOW branch instead of
        // starting a second animator.
        couponReminderStatus = CouponReminderStatus.SHOW

        ObjectAnimator.ofFloat(this@ShpDsCouponReminderView, "alpha", 0f, 1f).apply {
            duration = COUPON_REMINDER_ANIMATION_DURATION
            addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        deferredAnimationJob?.takeIf { it.isActive }?.cancel()
                        // The timer starts only when the fade ends, so fade-out begins about 340 +
                        // 6000 ms after fade-in starts. Using lifecycleScope cancels it when the
                        // owner is destroyed.
                        deferredAnimationJob = lifecycle.lifecycleScope.launch {
                            delay(
                                TimeUnit.SECONDS.toMillis(
                                    COUPON_REMINDER_DISPLAY_DURATION_IN_SECOND
                                )
                            )
                            playFadeOutAnimation()
                        }
                    }
                }
            )
        }.start()

        actionDuringFadeInAnimation?.invoke()

        // Runs on every animated fade-in, storing ShpTimeUtils.next24Hour as the reminder
        // timestamp.
        ShpPreferenceUtils.enableCouponReminderTimestamp = ShpTimeUtils.next24Hour
    }

    fun playFadeOutAnimation() {
        if (couponReminderStatus == CouponReminderStatus.DISABLE) {
            return
        }
        // Set before animating, so repeated calls return early and fade-in stays blocked until
        // setCoupon re-arms the banner.
        couponReminderStatus = CouponReminderStatus.DISABLE

        ObjectAnimator.ofFloat(this@ShpDsCouponReminderView, "alpha", 1f, 0f).apply {
            duration = COUPON_REMINDER_ANIMATION_DURATION
        }.also {
            it.start()

            it.addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Hides and cleans up only after the alpha reaches 0.
                        visibility = View.GONE
                        cleanReferences()
                    }
                }
            )
        }
    }

    fun setCoupon(
        context: Context,
        couponUiModel: ShpCouponReminderUiModel,
        onActionClicked: (() -> Unit)? = null,
        onCloseButtonClicked: (() -> Unit)? = null
    ) {
        // With no coupon, nothing is bound and the status is unchanged, so fade-in stays blocked.
        val coupon = couponUiModel.coupon ?: return

        binding.shpCouponReminderTitle.text =
            ShpCouponDisplayUtils.getDiscountDisplayText(context, coupon)

        binding.shpCouponReminderDescription.text = string(
            R.string.shp_coupon_reminder_description,
            couponUiModel.totalResult.toString()
        )

        binding.shpCouponReminderLogo.load(coupon.firstImageUrl)

        // The tag is only ever made visible here, so a reused view keeps it visible for a later
        // coupon.
        if (coupon.isDualPromotion()) {
            binding.shpCouponReminderTag.visibility = View.VISIBLE
        }

        // Closing hides the banner without animation and disables it. A pending timer still fires,
        // but its fade-out call returns because the status is DISABLE.
        binding.shpCouponReminderCloseClickArea.throttle.setOnClickListener {
            visibility = View.GONE
            couponReminderStatus = CouponReminderStatus.DISABLE

            onCloseButtonClicked?.invoke()
        }
        binding.shpCouponReminderMainActionClickArea.throttle.setOnClickListener {
            onActionClicked?.invoke()
        }

        // Arms the banner so the next playFadeInAnimation animates.
        couponReminderStatus = CouponReminderStatus.HIDE
    }

    /**
     * Replaces any earlier back-stack listener. Each callback pairs a visibility change with the
     * matching fade.
     */
    fun toggleFadingAnimationOnBackStackChanged(fragment: Fragment) {
        toggleFadingOnBackStackChangedListener?.detach()

        val listener = ECSuperFragmentBackStackChangedListener(
            fragment,
            onTargetFragmentShown = {
                visibility = View.VISIBLE

                playFadeInAnimation()
            },
            onTargetFragmentHidden = {
                playFadeOutAnimation()

                visibility = View.GONE
            }
        )
        listener.attach()

        toggleFadingOnBackStackChangedListener = listener
    }

    fun toggleFadingAnimationOnLifecycle(lifecycleOwner: LifecycleOwner) {
        // Removes the previous observer from the lifecycle it was registered with before switching
        // owners.
        couponReminderLifecycleObserver?.detach()

        this.lifecycleOwner = lifecycleOwner

        val listener =
            CouponReminderLifecycleObserver(
                couponReminderView = this,
                lifecycle = lifecycleOwner.lifecycle
            )
        listener.attach()

        couponReminderLifecycleObserver = listener
    }

    fun setActionDuringFadeInAnimation(action: () -> Unit) {
        actionDuringFadeInAnimation = action
    }

    /**
     * Adapts lifecycle events to the view: resume fades in, stop fades out, and destroy hides and
     * cleans up.
     */
    private class CouponReminderLifecycleObserver(
        private val couponReminderView: ShpDsCouponReminderView,
        private val lifecycle: Lifecycle
    ) : DefaultLifecycleObserver {

        fun attach() {
            lifecycle.addObserver(this)
        }

        fun detach() {
            lifecycle.removeObserver(this)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            couponReminderView.notifyOnViewDestroyed()
        }

        override fun onResume(owner: LifecycleOwner) {
            couponReminderView.playFadeInAnimation()
        }

        override fun onStop(owner: LifecycleOwner) {
            couponReminderView.playFadeOutAnimation()
        }
    }
}
