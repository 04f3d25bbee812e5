package com.yahoo.mobile.client.share.network;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * IHTTPConnector that delegates to an HttpConnector. 
 */
public class SimpleHttpConnector implements IHTTPConnector {

    /**
     * All calls are forwarded to this single connector, so throwOnError and the last response are
     * shared across calls on this wrapper.
     */
    private HttpConnector connector;
    
    /**
     * Constructor.
     */
    public SimpleHttpConnector(Context context, INetworkApi networkApi) {
        // Uses the constructor without timeouts, so connect and socket timeouts keep the client
        // defaults.
        this.connector = new HttpConnector(context, networkApi);
    }
    
    /**
     * Specify this HTTPConnector to throw an exception when the HTTP status
     * code is outside the 2xx range. 
     * 
     * @param throwOnError true to throw on non-2xx responses.
     */
    @Override
    public final void setThrowOnError(boolean throwOnError) {
        this.connector.setThrowOnError(throwOnError);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public final Header getHeader(String name) {
        return this.connector.getHeader(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final HttpConnInputStream get(String URL, String[] extraHeaders) {
        return this.connector.get(URL, extraHeaders);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final HttpConnInputStream post(String URL,
            String[] extraHeaders, String contentType, byte[] input) {
        return this.connector.post(URL, extraHeaders, contentType,
            input);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final HttpConnInputStream postWithEntity(String URL,
            String[] extraHeaders, String contentType, byte[] input, boolean useExpectContinue,
            HttpEntity httpEntity) {
        return this.connector.postWithEntity(URL, extraHeaders, contentType,
            input, useExpectContinue, httpEntity);
    }

}
