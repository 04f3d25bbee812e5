/*
 * Hands out one process-wide instance that lazily creates and caches a single RxJava worker each
 * for the IO, Android main-thread and new-thread schedulers, so repeated calls return the same
 * worker.
 */
package org.pribeno.util;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ScheduleWorker {

  private Scheduler.Worker mIOThreadWorker;
  private Scheduler.Worker mMainThreadWorker;
  private Scheduler.Worker mNewThreadWorker;

  public static ScheduleWorker getInstance() {
    // The holder class is initialised on first access, so the instance is created only when
    // getInstance is first called.
    return LazyHolder.instance;
  }

  public Scheduler.Worker getIOWorker() {
    if (mIOThreadWorker == null) {
      mIOThreadWorker = Schedulers.io().createWorker();
    }
    return mIOThreadWorker;
  }

  public Scheduler.Worker getMainThread() {
    if (mMainThreadWorker == null) {
      mMainThreadWorker = AndroidSchedulers.mainThread().createWorker();
    }
    return mMainThreadWorker;
  }

  public Scheduler.Worker getNewThreadWorker() {
    if (mNewThreadWorker == null) {
      mNewThreadWorker = Schedulers.newThread().createWorker();
    }
    return mNewThreadWorker;
  }

  private static class LazyHolder {

    private static final ScheduleWorker instance = new ScheduleWorker();
  }

}
