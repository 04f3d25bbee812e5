/*
 * Runs a repeating or one-shot RxJava countdown and delivers each tick to a listener on the
 * Android main thread. Both methods store their subscription in the one field, so cancel stops
 * only the most recent interval or timer started on this object.
 */
package com.syvatix.sdk.utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class TimerUtil {
    private Disposable mDisposable;

    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed())
            mDisposable.dispose();
    }

    /**
     * Ticks carry 0, 1, 2 and so on: with an interval of 1000 the listener sees 0 after about one
     * second, then 1 a second later, until cancel is called.
     */
    public void interval(long interval, TimerUtilListener timerListener) {
        Observable.interval(interval, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Long aLong) {
                        // A null listener still keeps the interval running; its ticks are simply
                        // dropped.
                        if (timerListener != null)
                            timerListener.onTimer(aLong);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Emits a single 0 after the given number of milliseconds, then completes.
     */
    public void timer(long time, TimerUtilListener timerListener) {
        Observable.timer(time, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Long aLong) {
                        if (timerListener != null)
                            timerListener.onTimer(aLong);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        cancel();
                    }

                    @Override
                    public void onComplete() {
                        // Disposing on completion marks the subscription disposed, so a later
                        // cancel does nothing.
                        cancel();
                    }
                });
    }

    public void TimerUtil() {
    }

    public interface TimerUtilListener {
        void onTimer(Long aLong);
    }
}
