/*
 * Schedules tasks on one shared Timer after a growing backoff delay plus an extra delay given by
 * the caller. Callers raise the backoff after failures and reset it after success. Each increase
 * moves 0 to 10000 and then doubles, capped at 300000 ms.
 */
package com.yahoo.onepush.notification.comet.connection;

import java.util.Timer;
import java.util.TimerTask;

public class BackoffStrategy {
    public static final int MAX_BACKOFF = 300000;
    public static final int INITIAL_BACKOFF = 10000;
    private int backoffTime = 0;
    private Timer timer = new Timer();

    public BackoffStrategy() {
    }

    /**
     * The delay is backoffTime + moreDelay. All tasks run one at a time on the Timer's single
     * thread.
     */
    public void delayExecute(final Runnable task, int moreDelay) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, backoffTime + moreDelay);
    }

    public void increaseBackoffTime() {
        if (backoffTime == 0) {
            backoffTime = INITIAL_BACKOFF;
        } else if (backoffTime * 2 > MAX_BACKOFF) {
            backoffTime = MAX_BACKOFF;
        } else {
            backoffTime *= 2;
        }
    }

    public void resetBackoffTime() {
        backoffTime = 0;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }
}
