/*
 * Flowable retryWhen handler that turns each upstream error either into a timer, which triggers a
 * resubscription after a curveDelayTime delay, or into an error that ends the retries. Each apply
 * call gets its own AtomicInteger, so each errors stream counts from zero. takeWhile raises the
 * count, and flatMap then reads it to choose the outcome.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava;

import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Publisher;

public class FlowableExponentialBackoff implements Function<Flowable<Throwable>, Publisher<?>> {

    private final int maxRetries;
    private final long retryDelayMillis;

    public FlowableExponentialBackoff(final int maxRetries, final long retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    private boolean shouldRetry(AtomicInteger retryCount, Throwable throwable) throws Exception {
        // Compares before incrementing, so the error arriving when the count equals maxRetries
        // still reaches retryWithDelay, which then passes it on.
        return retryCount.getAndIncrement() <= maxRetries;
    }

    private Publisher<?> retryWithDelay(AtomicInteger retryCount, Throwable throwable) throws Exception {
        // With maxRetries 2, errors one and two see counts 1 and 2 and get timers; the third sees
        // 3 here and is emitted as the final error.
        if (retryCount.get() > maxRetries) {
            return Flowable.error(throwable);
        }
        // errors of request type 2 are not retried
        if (throwable instanceof ApiRequestException
                && ((ApiRequestException) throwable).getType() == 2) {
            return Flowable.error(throwable);
        }
        // The count read here has already been raised by shouldRetry, so the first retry uses
        // attempt 1.
        long delay = TimesUtils.curveDelayTime(retryCount.get(), retryDelayMillis);
        String msg = "[" + retryCount.get() + "] time to retry by delay " + delay + "milliseconds";
        return Flowable.timer(delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> throwableFlowable) {
        final AtomicInteger retryCount = new AtomicInteger();
        return throwableFlowable.takeWhile(throwable -> shouldRetry(retryCount, throwable))
                .flatMap(throwable -> retryWithDelay(retryCount, throwable));
    }
}
