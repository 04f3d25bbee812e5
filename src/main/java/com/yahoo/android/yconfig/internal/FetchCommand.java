/*
 * Carries the pieces of one config fetch in public fields set directly by callers: transport,
 * request type, start time, listeners, retry and context.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;

import com.yahoo.android.yconfig.internal.transport.Transport;

public class FetchCommand {
    public Transport fetcher;
    public NetworkRequestType requestType;
    public long startTime;
    public FetchListener listener;
    public MailFetchListener mailFetchListener;
    public Retry retry;
    public Context context;

}
