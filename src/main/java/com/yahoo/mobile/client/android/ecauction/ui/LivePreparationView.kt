/*
 * A full-screen overlay shown before a live stream starts, which plays a one-second countdown with
 * a zoom-and-fade animation on each number and can also show share buttons. startCountDown
 * launches a job on a main-thread scope that collects an endless ticker and stops itself when the
 * count reaches zero, then hides the view and notifies the event handler. The switch-camera button
 * restarts that countdown, and the share buttons stop it. countDownJob, countSeconds and the
 * single reused AnimatorSet are shared by these paths, and setEventHandler must be called before
 * any callbacks can be delivered.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLivePreparationLayoutBinding
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class LivePreparationView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Default countdown length in seconds; with the ticker's first tick arriving at once, a
         * value of 5 shows the numbers 4 to 1.
         */
        const val COUNT_DOWN_DEFAULT_TIME = 5
        private const val COUNT_DOWN_TEXT_ANIM_DURATION = 800L
        /**
         * Each number shrinks from ten times its size to normal size.
         */
        internal val COUNT_DOWN_TEXT_SCALE_ANIM_VALUE =
                floatArrayOf(10f, 1f)
        /**
         * The alpha stays at zero for the first part of the animation and then rises to fully
         * opaque.
         */
        internal val COUNT_DOWN_TEXT_ALPHA_ANIM_VALUE =
                floatArrayOf(0f, 0f, 0.2f, 0.5f, 1f)
    }

    interface LivePreparationEventHandler {
        fun onCountDownFinished()
        fun onPreparationSwitchCameraBtnClicked()
        fun onCopyLinkClicked()
        fun onShareFacebookClicked()
        fun onShareLineClicked()
    }

    /**
     * Coroutine scope on the main dispatcher, so ticker values are collected where views may be
     * touched.
     */
    private val scope = MainScope()
    private val binding =
        AucLivePreparationLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private val loadingIv = binding.ivPreparationLoading
    private val countDownTv = binding.tvCountDown

    private val shareTitleTv = binding.tvShareTitle
    private val shareFacebookTv = binding.tvShareFacebook
    private val shareLineTv = binding.tvShareLine
    private val copyLinkTv = binding.tvCopyLink

    private val switchCameraBtn = binding.btnSwitchCamera

    private var countDownJob: Job? = null
    /**
     * A single animator set is reused for every tick, so starting it again restarts the number's
     * animation instead of stacking animators.
     */
    private val countDownTextAnimatorSet = AnimatorSet()
    private var countSeconds = COUNT_DOWN_DEFAULT_TIME

    private var eventHandler: LivePreparationEventHandler? = null

    /**
     * Emits 1, 2, 3 and so on without end, the first value at once and each later one a second
     * after the previous; it finishes only when the collecting job is cancelled.
     */
    private fun tickerFlow(): Flow<Int> = flow {
        generateSequence(1) { it + 1 }.forEach {
            emit(it)
            delay(TimeUnit.SECONDS.toMillis(1))
        }
    }

    /**
     * Ends any running number animation and cancels the countdown so neither keeps running once
     * the view is off screen.
     */
    override fun onDetachedFromWindow() {
        countDownTextAnimatorSet.end()
        stopCountDown()
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Whenever a countdown has been started, a switch-camera click cancels it and restarts it
        // from the full countSeconds before the handler is told.
        switchCameraBtn.getThrottle().setOnClickListener {
            countDownJob?.apply {
                this.cancel()
                startCountDown(countSeconds)
            }
            eventHandler?.onPreparationSwitchCameraBtnClicked()
        }
    }

    /**
     * Makes the share title and buttons visible; any share action stops the countdown, so the view
     * stays up until shown or hidden again by other code.
     */
    fun showShareIcons() {
        shareTitleTv.visibility = VISIBLE
        shareFacebookTv.apply {
            this.visibility = VISIBLE
        }.getThrottle().setOnClickListener {
            stopCountDown()
            eventHandler?.onShareFacebookClicked()
        }
        shareLineTv.apply {
            this.visibility = VISIBLE
        }.getThrottle().setOnClickListener {
            stopCountDown()
            eventHandler?.onShareLineClicked()
        }
        copyLinkTv.apply {
            this.visibility = VISIBLE
        }.getThrottle().setOnClickListener {
            stopCountDown()
            eventHandler?.onCopyLinkClicked()
        }
    }

    fun startCountDown(seconds: Int) {
        // Kept so that a restart from the switch-camera button reuses the same length.
        countSeconds = seconds

        // Returns the view to its loading state when a countdown is replaced; the new job's first
        // tick, which comes at once, switches it back to the number.
        countDownJob?.apply {
            this.cancel()
            loadingIv.visibility = VISIBLE
            countDownTv.visibility = GONE
        }

        countDownJob = scope.launch {
            // The ticker's delays run on Dispatchers.Default while collection stays on the main
            // thread. With countSeconds = 5, ticks 1 to 4 show 4, 3, 2, 1, and tick 5 gives zero,
            // so the view hides about four seconds after the start.
            tickerFlow().flowOn(Dispatchers.Default).collect {
                val countDown = countSeconds - it
                if (countDown <= 0) {
                    visibility = View.GONE
                    eventHandler?.onCountDownFinished()
                    // The job cancels itself from inside the collector, which is the only way the
                    // endless ticker ends here.
                    countDownJob?.cancel()
                } else if (countDown <= countSeconds) {
                    loadingIv.visibility = View.GONE
                    countDownTv.apply {
                        visibility = VISIBLE
                        text = countDown.toString()
                    }

                    val scaleXAnimator = ObjectAnimator.ofFloat(
                        countDownTv,
                        SCALE_X,
                        *COUNT_DOWN_TEXT_SCALE_ANIM_VALUE
                    )
                    val scaleYAnimator = ObjectAnimator.ofFloat(
                        countDownTv,
                        SCALE_Y,
                        *COUNT_DOWN_TEXT_SCALE_ANIM_VALUE
                    )
                    val alphaAnimator = ObjectAnimator.ofFloat(
                        countDownTv,
                        ALPHA,
                        *COUNT_DOWN_TEXT_ALPHA_ANIM_VALUE
                    )
                    countDownTextAnimatorSet.apply {
                        interpolator = DecelerateInterpolator(3f)
                        playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)
                        duration = COUNT_DOWN_TEXT_ANIM_DURATION
                    }.also {
                        countDownTextAnimatorSet.start()
                    }
                }
            }
        }
    }

    fun stopCountDown() {
        countDownJob?.cancel()
    }

    /**
     * Pass null to stop events from reaching the previous handler.
     */
    fun setEventHandler(mEventHandler: LivePreparationEventHandler?) {
        eventHandler = mEventHandler
    }
}
