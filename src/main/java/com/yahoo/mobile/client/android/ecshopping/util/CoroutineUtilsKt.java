/*
 * Builds a coroutine exception handler that prints each failure and reports it to the crash
 * manager, while letting cancellation pass through.
 */
package com.yahoo.mobile.client.android.ecshopping.util;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import org.jetbrains.annotations.NotNull;

public final class CoroutineUtilsKt {
    @NotNull
    public static final CoroutineExceptionHandler defaultCoroutineExceptionHandler() {
        final class DefaultExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
            DefaultExceptionHandler() {
                // Registering under CoroutineExceptionHandler.Key lets a coroutine context find
                // this element as its exception handler.
                super(CoroutineExceptionHandler.Key);
            }

            @Override
            public void handleException(@NotNull CoroutineContext context, @NotNull Throwable exception) {
                if (!(exception instanceof CancellationException)) {
                    exception.printStackTrace();
                    YCrashManager.logHandledException(exception);
                } else {
                    // Cancellation is rethrown rather than logged, so a normal cancel is never
                    // reported as a handled crash.
                    throw (CancellationException) exception;
                }
            }
        }
        // Each call returns a new handler instance.
        CoroutineExceptionHandler handler = new DefaultExceptionHandler();
        return handler;
    }
}
