/*
 * A TextView that shows the time remaining and redraws itself on a timer. startTimer stores the
 * remaining value and makes a PreventLeakHandler whose messages come back to onHandleMessage. Each
 * message formats remainingTime, sets the text and clock icon, and schedules the next message
 * after an interval taken from TimesUtils. A null formatted string shows the time-out text and
 * ends the cycle. stopTimer, also called when the view is detached, drops the handler and listener
 * and marks the timer as timed out.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimesUtils;

import java.lang.ref.WeakReference;

/**
 * Displays a countdown timer showing the remaining time. The text updates itself every
 * {@link #timerUpdateInterval} milliseconds until the {@link #timerHandler} is stopped.
 */
public class ECTimerView extends TextView implements PreventLeakHandler.OnHandleMessageListener {
    private long timerUpdateInterval = 1000L;
    private long remainingTime = 0;
    /**
     * Once true, onHandleMessage schedules no further messages. startTimer sets it back to false.
     */
    private boolean timedOut = false;

    /**
     * A weak reference, so the view does not keep the listener alive.
     */
    private WeakReference<ECTimerViewListener> listenerRef;
    private Handler timerHandler = null;

    public ECTimerView(Context context) {
        super(context);
    }

    public ECTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ECTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }

    @Override
    public void onHandleMessage(Message msg) {
        synchronized (this) {
            // The interval is recomputed from remainingTime on every tick, before the next message
            // is scheduled.
            timerUpdateInterval = TimesUtils.getTimerUpdateInterval(remainingTime);
            String countDownText = StringUtils.getCountDownTimeString(String.valueOf(remainingTime));

            // Update time remaining
            if (countDownText == null) {
                setText(R.string.product_item_time_out);
                timedOut = true;
            } else {
                setText(countDownText);
                // A null handler, after stopTimer, or a timed-out state ends the chain of delayed
                // messages.
                if (!timedOut && timerHandler != null) {
                    timerHandler.sendEmptyMessageDelayed(1, timerUpdateInterval);
                }
            }

            // Highlight font/icon color when only seconds remain
            if (countDownText != null && countDownText.matches("^\\d{1,2}秒$")) {
                setTextColor(ContextCompat.getColor(getContext(), R.color.auc_red));
                Drawable clockIcon = ContextCompat.getDrawable(getContext(),
                        R.drawable.icon_clock_red);
                // setCompoundDrawables uses the drawable's own bounds, so they are set first: a
                // 30px text size gives a 36 by 36 icon.
                clockIcon.setBounds(0, 0, (int) (getTextSize() * 1.2f),
                        (int) (getTextSize() * 1.2f));
                setCompoundDrawablePadding(getResources().getDimensionPixelOffset(
                        R.dimen.common_margin_8));
                setCompoundDrawables(clockIcon, null, null, null);
                setGravity(Gravity.CENTER_VERTICAL);
            } else {
                setTextColor(ContextCompat.getColor(getContext(), R.color.auc_light_grey));
                Drawable clockIcon = ContextCompat.getDrawable(getContext(),
                        R.drawable.icon_clock_grey);
                clockIcon.setBounds(0, 0, (int) (getTextSize() * 1.2f),
                        (int) (getTextSize() * 1.2f));
                setCompoundDrawablePadding(getResources().getDimensionPixelOffset(
                        R.dimen.common_margin_8));
                setCompoundDrawables(clockIcon, null, null, null);
                setGravity(Gravity.CENTER_VERTICAL);
            }

            // Notify listener after each update
            if (listenerRef != null) {
                ECTimerViewListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onTimeUp();
                }
            }
        }
    }

    public final void startTimer(long start_in_seconds) {
        remainingTime = start_in_seconds;
        timedOut = false;
        if (timerHandler != null) {
            // Pending messages from the old handler are dropped, so only one chain of ticks drives
            // the text.
            timerHandler.removeCallbacksAndMessages(null);
        }
        timerHandler = new PreventLeakHandler(this);
        // The first message goes out at once, so the text is drawn right away instead of after one
        // interval.
        timerHandler.sendEmptyMessage(1);
    }

    /**
     * Counts down to the given end time, in the same seconds as {@link #startTimer(long)}.
     */
    public final void setEndTime(long endTime) {
        startTimer(endTime);
    }

    /**
     * Same as {@link #stopTimer()}.
     */
    public final void stop() {
        stopTimer();
    }

    public final void stopTimer() {
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
        // The listener is cleared too, so setECTimerViewListener must be called again after
        // stopping if callbacks are still wanted.
        listenerRef = null;
        timedOut = true;
    }

    public void setECTimerViewListener(ECTimerViewListener listener) {
        listenerRef = new WeakReference<ECTimerViewListener>(listener);
    }

    public interface ECTimerViewListener {
        void onTimeUp();
    }
}
