/*
 * Shows a coupon shortcut that rises from below the visible content area with a fade and scale,
 * then fades out after five seconds. startEnterAnimation measures the view, computes its resting Y
 * and posts autoDismiss on a main-looper handler. startExitAnimation fades the view to GONE and
 * removes pending handler messages, as does detaching from the window, so the delayed exit does
 * not fire after detach.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoStoreCouponShortcutBinding
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getSystemBarsInsets
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt

/**
 * A FrameLayout that shows the coupon shortcut wording with enter / exit animations.
 */
class ECStoreCouponShortcutLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds only the pending auto-dismiss runnable; every clear uses
     * removeCallbacksAndMessages(null).
     */
    private val animHandler = Handler(Looper.getMainLooper())
    private val binding: StoStoreCouponShortcutBinding

    init {
        binding = StoStoreCouponShortcutBinding.inflate(LayoutInflater.from(context), this, true)
        binding.wording.setCompoundDrawables(null, null, null, null)  // Clear the compound drawables
    }

    override fun onDetachedFromWindow() {
        animHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * Start the enter animation, and set up auto dismiss after 5000ms.
     */
    fun startEnterAnimation() {
        // Unspecified specs give the wrapped content size, so measuredHeight is known before
        // layout for the Y computation.
        measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        // findFragment and requireActivity throw if the view is not inside an attached fragment,
        // so call this only while hosted by one.
        val fragmentActivity = findFragment<Fragment>().requireActivity()
        val windowHeight = ECSuperViewUtils.getWindowHeight(fragmentActivity)
        // For example, a 2000px window with 100px of system bars, a 150px action bar, a 150px tab
        // bar, a 100px layout and 45px padding gives 1455px.
        val contentHeight: Int = windowHeight - // Total height
                fragmentActivity.window.decorView.getSystemBarsInsets().let { it.top + it.bottom } - // Status bar & nav bar
                ECSuperViewUtils.actionBarHeight - // Action bar
                ECSuperViewUtils.getTabBarHeight() - // Tab bar
                measuredHeight - // Coupon layout height
                15.dpInt  // Bottom padding
        // Starts 20dp below the resting position so the upward move is visible.
        val offscreenY = contentHeight + 20.dp
        this.visibility = VISIBLE

        alpha = 0f
        y = offscreenY.toFloat()
        scaleX = 0.5f
        scaleY = 0.5f
        animate()
            .alpha(1f)
            .y(contentHeight.toFloat())
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(400)
            .setInterpolator(OvershootInterpolator(0.4f))
            .setListener(null)
            .start()

        autoDismiss()
    }

    /**
     * Start the exit animation, and clear the message[autoDismiss] in the handler.
     */
    fun startExitAnimation() {
        this.visibility = VISIBLE
        alpha = 1f
        animate()
            .alpha(0f)
            .setDuration(400)
            .setListener(object : ECAnimationUtils.SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    this@ECStoreCouponShortcutLayout.visibility = GONE
                }
            })
            .start()

        // Cancels the pending five-second exit when called directly; when run from that runnable,
        // it has already been removed.
        animHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Post exit animation after 5000ms.
     */
    private fun autoDismiss() {
        animHandler.postDelayed({
            startExitAnimation()
        }, 5000)
    }
}
