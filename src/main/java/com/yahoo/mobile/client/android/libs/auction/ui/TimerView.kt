/*
 * Shows a clock icon and a countdown to an end timestamp, refreshed by a coroutine on the main
 * thread. startCountDown makes the view visible, cancels any running job and starts a loop that
 * calls setTimerText at a fixed interval. setTimerText switches to the alert colour when only
 * minutes and seconds remain. When the countdown string comes back empty, it shows the stop text
 * and cancels the loop. setCustomText and detaching from the window also cancel the job, and only
 * one job is kept at a time.
 */
package com.yahoo.mobile.client.android.libs.auction.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatTextView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.tintDrawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TimerView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = android.R.attr.textViewStyle,
    ) : AppCompatTextView(
            context,
            attrs,
            defStyleAttr,
        ) {
        // This holds the single running countdown, and each new start cancels it before replacing
        // it.
        private var countDownJob: Job? = null

        private val mainScope = MainScope()

        // setTimerText reads this on every tick, passing it to ECSuperTimeUtils as a string.
        private var endTimeStamp = 0L
        private var textColorNormal: ColorStateList? = null
        private var textColorAlert: ColorStateList? = null
        private var stopText: String? = null
        private var timerDrawable: Drawable? = null

        init {
            context.obtainStyledAttributes(attrs, R.styleable.TimerView, defStyleAttr, 0).apply {
                textColorNormal = getColorStateList(R.styleable.TimerView_aucTimerViewTextColorNormal)
                textColorAlert = getColorStateList(R.styleable.TimerView_aucTimerViewTextColorAlert)
                stopText = getString(R.styleable.TimerView_aucTimerViewStopText)
                // The typed array must be recycled after its attributes are read.
                recycle()
            }

            // mutate gives this view its own drawable state, so tinting it does not change other
            // users of the same resource.
            timerDrawable = drawable(R.drawable.auc_ui_icon_clock_red).mutate()
            // The icon is a square 1.2 times the text size, so 40px text gives a 48px icon.
            val newIconSize = (textSize * TIMER_ICON_SCALE).toInt()
            timerDrawable?.setBounds(0, 0, newIconSize, newIconSize)
            compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.common_space_8)
            setCompoundDrawables(timerDrawable, null, null, null)
            gravity = Gravity.CENTER_VERTICAL
            // The view stays hidden until startCountDown is called.
            visibility = GONE
        }

        private fun setTimerText() {
            var timerText: CharSequence? = ECSuperTimeUtils.getCountDownTimeString(endTimeStamp.toString())
            val textColor: ColorStateList?
            if (timerText.isNullOrEmpty()) {
                timerText = stopText
                textColor = textColorNormal
                // This cancels the very job that is calling it, so the loop ends at its next
                // delay.
                stopCountDown()
            } else {
                // Strings such as "5分30秒" or "45秒" (optional minutes, then seconds) get the alert
                // colour, and any longer form keeps the normal colour.
                if (timerText.matches("^(\\d{1,2}分)?\\d{1,2}秒$".toRegex())) {
                    textColor = textColorAlert
                } else {
                    textColor = textColorNormal
                }
            }

            // The icon tint follows the text colour.
            timerDrawable?.let {
                it.tintDrawable(textColor)
            }
            setTextColor(textColor)

            text = timerText
        }

        private fun stopCountDown() {
            countDownJob?.cancel()
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            stopCountDown()
        }

        fun setCustomText(displayText: String?) {
            // Null or empty text is ignored, leaving any running countdown untouched.
            if (displayText.isNullOrEmpty()) {
                return
            }

            // Cancelling first stops a running loop from overwriting the custom text.
            stopCountDown()

            timerDrawable?.let {
                it.tintDrawable(textColorNormal)
            }
            setTextColor(textColorNormal)
            text = displayText
        }

        fun startCountDown(endTimeStamp: Long) {
            visibility = VISIBLE
            this.endTimeStamp = endTimeStamp
            stopCountDown()

            countDownJob =
                mainScope.launch {
                    // The interval is computed once per start and is not re-evaluated as the end
                    // time nears.
                    val delayTime = ECSuperTimeUtils.getTimerUpdateInterval(endTimeStamp)
                    while (this.isActive) {
                        // The first update happens at once, before the first delay.
                        setTimerText()
                        delay(delayTime)
                    }
                }
        }

        companion object {
            private const val TIMER_ICON_SCALE = 1.2f
        }
    }
