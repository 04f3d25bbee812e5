package com.yahoo.mobile.client.android.ecshopping.ui

import android.os.Message
import android.os.SystemClock
import com.yahoo.mobile.client.android.libs.ecmix.handler.PreventLeakHandler
import java.lang.ref.WeakReference

/**
 * A countdown timer which can update time (Count down time) regularly.
 */
abstract class ShpCountDownTimer(
        /**
         * Duration in millis from start until the countdown finishes.
         */
        private val millisInFuture: Long,

        /**
         * The interval in millis that the user receives callbacks
         */
        private val countdownInterval: Long) : PreventLeakHandler.OnHandleMessageListener {

    /**
     * Checked before onFinish and before re-posting, so a message already being handled when
     * cancel runs does not continue the countdown.
     */
    private var isCancelled = false

    private var stopTimeInFuture: Long = 0
    /**
     * Holds this timer only through a WeakReference.
     */
    private val handler by lazy {
        PreventLeakHandler(WeakReference(this))
    }

    companion object {
        private const val MSG = 1
    }

    /**
     * Cancel the countdown.
     */
    fun cancel() {
        handler.removeMessages(MSG)
        isCancelled = true
    }

    /**
     * Start the countdown.
     */
    @Synchronized
    fun start(): ShpCountDownTimer {
        isCancelled = false
        // A non-positive duration calls onFinish at once, synchronously, without posting a
        // message.
        if (millisInFuture <= 0) {
            onFinish()
            return this
        }
        // elapsedRealtime is monotonic, so wall-clock changes neither stretch nor shorten the
        // countdown.
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture
        handler.sendEmptyMessage(MSG)
        return this
    }

    override fun onHandleMessage(msg: Message) {
        when (msg.what) {
            MSG -> synchronized(this) {

                // Time to count down
                val millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime()

                if (millisLeft <= 0) {
                    if (!isCancelled) {
                        onFinish()
                    }
                } else if (millisLeft < countdownInterval) {
                    handler.sendEmptyMessageDelayed(MSG, millisLeft)
                } else {
                    var lastTickStart = SystemClock.elapsedRealtime()
                    onTick(millisLeft)

                    // take into account user's onTick taking time to execute
                    var delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime()

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval

                    while (delay < 0) delay += countdownInterval
                    // The loop above keeps ticks on the interval grid. An interval of 1000 with an
                    // onTick taking 2300 ms gives -1300, then 700.
                    if (!isCancelled) {
                        handler.sendEmptyMessageDelayed(MSG, delay)
                    }
                }
            }
        }
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    abstract fun onTick(millisUntilFinished: Long)

    /**
     * Callback fired when the time is up.
     */
    abstract fun onFinish()

}
