/*
 * Extends the platform progress bar so that reaching 100 flips it by 180 degrees and runs it back
 * down to zero on a timer thread, while lower values are set directly.
 */
package com.yahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class FujiSuperToastProgressBar extends ProgressBar {
    public FujiSuperToastProgressBar(Context context) {
        super(context);
    }

    public FujiSuperToastProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FujiSuperToastProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reverse() {
        // Toggles between 0 and 180 degrees; any other current rotation goes to 0.
        setRotation(getRotation() == 0.0f ? 180.0f : 0.0f);
    }

    public void updateProgress(int progress) {
        if (progress == 100) {
            reverse();
            Timer timer = new Timer();
            // Sets 100, 99, … 0 at 2 ms intervals, 101 calls over about 200 ms, then cancels once
            // count drops below zero.
            timer.schedule(new TimerTask() {
                int count = 100;

                @Override
                public void run() {
                    setProgress(count--);
                    if (count < 0) {
                        timer.cancel();
                    }
                }
            }, 0, 2);
        } else if (progress < 100) {
            setProgress(progress);
        }
    }
}
