/*
 * Supplies the chat library with its error handler: each call to create builds and returns a fresh
 * StoChatErrorHandler, so callers never share one handler instance.
 */
package com.yahoo.mobile.client.android.ecstore.chat;

import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler;
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory;

import org.jetbrains.annotations.NotNull;

public final class StoChatErrorHandlerFactory implements TDSErrorHandlerFactory {

    @Override
    @NotNull
    public TDSErrorHandler create() {
        return new StoChatErrorHandler();
    }
}
