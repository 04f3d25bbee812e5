/*
 * Error consumer that drops expected failures and escalates the rest. UndeliverableException,
 * ApiRequestException and an OnErrorNotImplementedException caused by ApiRequestException or
 * CmsException all return silently. Any other error is rethrown in non-release builds when no
 * monkey test is driving the UI; otherwise it is reported through
 * YCrashManager.logHandledException.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava.consumers;

import android.app.ActivityManager;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

/**
 * Crash (if necessary) for any error exception
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class DefaultErrorConsumer implements Consumer<Throwable> {

    private static final String TAG = DefaultErrorConsumer.class.getSimpleName();

    @Override
    public void accept(@NonNull Throwable throwable) {
        // RxJava wraps errors in UndeliverableException when they arrive after the stream was
        // already terminated or disposed; these are ignored.
        if (throwable instanceof UndeliverableException) {
            return;
        } else if (throwable instanceof ApiRequestException) {
            return;
        } else if (throwable instanceof OnErrorNotImplementedException) {
            // RxJava raises this wrapper when a subscribe call had no error handler, so its cause
            // decides whether the error is ignored.
            OnErrorNotImplementedException onErrorNotImplementedException =
                    (OnErrorNotImplementedException) throwable;
            onErrorNotImplementedException.getStackTrace();
            Throwable errorCause = onErrorNotImplementedException.getCause();
            if (errorCause != null) {
                if (errorCause instanceof ApiRequestException) {
                    return;
                } else if (errorCause instanceof com.yahoo.mobile.client.android.ecauction.models.ApiClient.CmsException) {
                    return;
                }
            }
            // A debug build driven by the monkey test tool, which isUserAMonkey reports, logs the
            // error just as release builds do.
            if (!ECAuctionApplication.isRelease() && !ActivityManager.isUserAMonkey()) {
                throw onErrorNotImplementedException;
            } else {
                YCrashManager.logHandledException(onErrorNotImplementedException);
            }
        } else {
            if (!ECAuctionApplication.isRelease() && !ActivityManager.isUserAMonkey()) {
                throw new RuntimeException(throwable);
            } else {
                YCrashManager.logHandledException(throwable);
            }
        }
    }
}
