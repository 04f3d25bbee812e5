/*
 * Slides a view horizontally on or off past its left edge and lets a coroutine wait until the
 * motion ends. play() computes start and end translationX from the view width plus a fixed margin,
 * places the view at the start offset and makes it visible, then runs a ViewCompat animator whose
 * end action resumes the suspended caller. Slide-out waits a fixed delay before moving and hides
 * the view when it is done.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.LongDef
import androidx.core.view.ViewCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * set up this animation class to make the view slide in or slide out
 * start animation with a kotlin coroutine scope
 */
class LiveBannerViewAnimation(
    private val view: View,
    @LiveBannerAnimationType private val animationType: Long,
    private val duration: Long
) {
    private val interpolator = AccelerateDecelerateInterpolator()
    /**
     * Extra distance past the view width, so a slid-out view sits fully beyond the left edge plus
     * this gap.
     */
    private val margin = pixelOffset(R.dimen.common_space_8)

    @Retention(AnnotationRetention.BINARY)
    @LongDef(flag = true, value = [SLIDE_IN, SLIDE_OUT])
    annotation class LiveBannerAnimationType

    /**
     * Plays the slide animation and suspends until the animation has ended.
     */
    suspend fun play() =
        suspendCoroutine<Unit> { continuation ->
            val startTranslationX = if (animationType == SLIDE_IN) {
                (margin + view.width) * -1
            } else 0
            // With width 300 and margin 24, SLIDE_IN moves from -324 to 0 and SLIDE_OUT moves from
            // 0 to -324; any type other than SLIDE_IN takes the slide-out values and delay.
            val endTranslationX = if (animationType == SLIDE_IN) {
                0
            } else (margin + view.width) * -1
            val startDelay = if (animationType == SLIDE_IN) {
                0L
            } else SLIDE_OUT_DELAY
            // Positioned before it is made visible, so the view first shows at the computed start
            // offset.
            view.translationX = startTranslationX.toFloat()
            view.visibility = View.VISIBLE

            ViewCompat.animate(view)
                .setStartDelay(startDelay)
                .translationX(endTranslationX.toFloat())
                .setDuration(duration)
                .setInterpolator(interpolator)
                .withEndAction {
                    // Only SLIDE_OUT hides the view; the caller is resumed after this in every
                    // case.
                    if (animationType == SLIDE_OUT) {
                        view.visibility = View.INVISIBLE
                    }
                    // resume coroutine with return Unit
                    continuation.resume(Unit)
                }
                .start()
        }

    companion object {
        const val SLIDE_IN = 1L
        const val SLIDE_OUT = -1L
        private const val SLIDE_OUT_DELAY = 10000L
    }
}
