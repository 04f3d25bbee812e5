/*
 * Hands out three shared RxJava workers, one each for the I/O, Android main-thread and new-thread
 * schedulers, from a lazily created singleton. Each getter creates its worker on the first call
 * and returns that same worker afterwards, so tasks from all callers share it, and disposing it
 * stops scheduled work for everyone.
 */
package com.syvatix.sdk.utils;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ScheduleWorker {
    private Scheduler.Worker mIOThreadWorker;
    private Scheduler.Worker mMainThreadWorker;
    private Scheduler.Worker mNewThreadWorker;

    private static class LazyHolder {
        private static final ScheduleWorker instance = new ScheduleWorker();
    }

    public static ScheduleWorker getInstance() {
        return LazyHolder.instance;
    }

    public Scheduler.Worker getIOWorker() {
        if (null == mIOThreadWorker) {
            mIOThreadWorker = Schedulers.io().createWorker();
        }

        return mIOThreadWorker;
    }

    public Scheduler.Worker getMainThread() {
        if (null == mMainThreadWorker) {
            mMainThreadWorker = AndroidSchedulers.mainThread().createWorker();
        }

        return mMainThreadWorker;
    }

    public Scheduler.Worker getNewThreadWorker() {
        if (null == mNewThreadWorker) {
            mNewThreadWorker = Schedulers.newThread().createWorker();
        }

        return mNewThreadWorker;
    }
}
