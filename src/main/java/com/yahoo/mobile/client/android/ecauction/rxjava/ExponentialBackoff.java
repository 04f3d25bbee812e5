/*
 * Handler shaped for Observable.retryWhen that maps each upstream error either to a timer or to an
 * error. Under the retryWhen contract, the timer's item resubscribes upstream after the delay, and
 * an error ends the stream. The delay comes from TimesUtils.curveDelayTime, given the attempt
 * number and the base delay.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava;

import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class ExponentialBackoff implements Function<Observable<Throwable>,
        ObservableSource<?>> {

    private final int maxRetries;
    private final long retryDelayMillis;
    /**
     * Counts errors across every errors stream this instance is applied to, and is never reset.
     */
    private int retryCount;

    public ExponentialBackoff(final int maxRetries, final long retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    private ObservableSource scheduleRetry(Throwable throwable) throws Exception {
        // The count rises before the comparison, so with maxRetries 3 the first two errors get
        // timers at attempts 1 and 2, and the third is passed on.
        retryCount++;
        if (retryCount < maxRetries) {
            // errors of request type 2 are not retried
            if (throwable instanceof ApiRequestException
                    && ((ApiRequestException) throwable).getType() == 2) {
                return Observable.error(throwable);
            }
            long delay = TimesUtils.curveDelayTime(retryCount, retryDelayMillis);
            return Observable.timer(delay, TimeUnit.MILLISECONDS);
        }
        return Observable.error(throwable);
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
        return throwableObservable
                .flatMap(this::scheduleRetry)
                .doOnNext(ignore -> {
                    String timestamp = "Timestamp: " + System.currentTimeMillis();
                });
    }
}
