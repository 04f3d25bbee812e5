package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;

/**
 * <p>ProgressBar that waits a minimum delay before being shown and, once shown,
 * stays visible for a minimum time before being hidden.</p>
 */
public class ContentLoadingProgressBar extends ProgressBar {
    private long startTimeMillis = -1;
    private boolean postedHide = false;
    private boolean postedShow = false;
    private boolean dismissed = false;

    private final Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            postedHide = false;
            // Clearing the start time means a later hide() hides at once instead of waiting out
            // the minimum show time.
            startTimeMillis = -1;
            setVisibility(View.GONE);
        }
    };

    private final Runnable showRunnable = new Runnable() {

        @Override
        public void run() {
            postedShow = false;
            // A hide() that arrived during the show delay wins, and the view is never shown.
            if (!dismissed) {
                startTimeMillis = System.currentTimeMillis();
                setVisibility(View.VISIBLE);
            }
        }
    };

    public ContentLoadingProgressBar(Context context) {
        this(context, null);
    }

    public ContentLoadingProgressBar(Context context, AttributeSet attrs) {
        // Use the platform progressBarStyle attribute as default style.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public ContentLoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ContentLoadingProgressBar(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Pending callbacks are dropped on detach so none run against a detached view.
     */
    private void resetState() {
        removeCallbacks(hideRunnable);
        removeCallbacks(showRunnable);
        postedShow = false;
        postedHide = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetState();
    }

    /**
     * Hide the progress view if it is visible. The progress view will not be
     * hidden until it has been shown for at least a minimum show time. If the
     * progress view was not yet visible, cancels showing the progress view.
     */
    @UiThread
    public void hide() {
        dismissed = true;
        removeCallbacks(showRunnable);
        postedShow = false;
        long diff = System.currentTimeMillis() - startTimeMillis;
        // Hides at once if the bar was never shown (start time -1) or has shown for at least 100
        // ms.
        if (diff >= (long) /*MIN_SHOW_TIME*/100 || startTimeMillis == -1) {
            post(hideRunnable);
            postedHide = true;
        } else {
            // The progress spinner has not been shown long enough, post a delayed
            // hide command unless one is already posted.
            if (!postedHide) {
                // Waits out the remainder, e.g. shown for 30 ms, the hide runs 70 ms later.
                postDelayed(hideRunnable, /*MIN_SHOW_TIME*/100 - diff);
                postedHide = true;
            }
        }
    }

    /**
     * <p>Show the progress view after waiting for a minimum delay. If
     * during that time, {@link #hide()} is called, the view is
     * not shown.</p>
     */
    @UiThread
    public void show() {
        // Reset the start time.
        startTimeMillis = -1;
        dismissed = false;
        removeCallbacks(hideRunnable);
        postedHide = false;
        // Repeated show() calls do not restart the 1000 ms delay.
        if (!postedShow) {
            postDelayed(showRunnable, /*MIN_DELAY*/1000);
            postedShow = true;
        }
    }
}
