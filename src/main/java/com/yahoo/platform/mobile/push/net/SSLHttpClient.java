/*
 * Delegates every HttpClient call to an inner DefaultHttpClient, holding the SSLLock.class monitor
 * around each execute overload. SSLSNPSocket.connect takes the same monitor, so an HTTPS request
 * through this client and a TLS connect of the push socket never overlap, and each waits for the
 * other to finish. getConnectionManager and getParams are forwarded without the lock.
 */
package com.yahoo.platform.mobile.push.net;

import com.yahoo.platform.mobile.push.Log;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 *
 * SSLHttpClient wraps a DefaultHttpClient and holds a lock on SSLLock.class around
 * every request, so no two requests run at the same time.
 *
 */
class SSLHttpClient implements HttpClient {

    private static final String TAG = "SSLHttpClient";

    /**
     * Built with the caller's connection manager and parameters; every call is forwarded to it.
     */
    private DefaultHttpClient mClient;

    /**
     * Package-private; SNPHttpClientFactory creates it with a ThreadSafeClientConnManager.
     */
    SSLHttpClient(ClientConnectionManager conman, HttpParams params) {

        mClient = new DefaultHttpClient(conman, params);
    }

    /**
     * Ensures locking on the SSLLock.class semaphore before making requests.
     */
    @Override
    public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException {
        // Only this overload logs. The entry and exit logs bracket the locked call, so the time
        // between them includes any wait for the monitor.
        if (Log.sLevel < 3) {
            Log.d(TAG, "execute(HttpUriRequest) : enter, url=" + request.getURI());
        }

        HttpResponse response = null;
        // The library returns once the response head is received, so the body is read by the
        // caller after the monitor is released.
        synchronized(SSLLock.class) {
            response = mClient.execute(request);
        }

        if (Log.sLevel < 3) {
            Log.d(TAG, "execute(HttpUriRequest) : exit, url=" + request.getURI());
        }

        return response;
    }

    @Override
    public HttpResponse execute(HttpUriRequest request, HttpContext context) 
            throws IOException, ClientProtocolException {
        synchronized(SSLLock.class) {
            return mClient.execute(request, context);
        }
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request) 
            throws IOException, ClientProtocolException {
        synchronized(SSLLock.class) {
            return mClient.execute(target, request);
        }
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) 
            throws IOException, ClientProtocolException {
        // With a ResponseHandler the library hands the response to the handler inside execute, so
        // the handler runs, and the body is consumed, while the lock is still held.
        synchronized(SSLLock.class) {
            return mClient.execute(request, handler);
        }
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context)
            throws IOException, ClientProtocolException {
        synchronized(SSLLock.class) {
            return mClient.execute(target, request, context);
        }
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context) 
            throws IOException, ClientProtocolException {
        synchronized(SSLLock.class) {
            return mClient.execute(request, handler, context);
        }
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler) 
            throws IOException, ClientProtocolException {
        synchronized(SSLLock.class) {
            return mClient.execute(target, request, handler);
        }
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler, HttpContext context) 
            throws IOException, ClientProtocolException {
        synchronized(SSLLock.class) {
            return mClient.execute(target, request, handler, context);
        }
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        return mClient.getConnectionManager();
    }

    @Override
    public HttpParams getParams() {
        return mClient.getParams();
    }
}
