package com.yahoo.mobile.client.share.network;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Connector interface definition for HTTP connector.
 */
public interface IHTTPConnector {
    /**
     * Specify this HTTPConnector to throw an exception when the HTTP status
     * code is outside the 2xx range. 
     * 
     * @param throwOnError true to throw on non-2xx responses.
     */
    void setThrowOnError(boolean throwOnError);
    
    /**
     * Return the last received header value.
     * 
     * @tag network,http
     * @param name Name of the requested header.
     * @return Header, <code>null</code> if it is not found. 
     */
    @Deprecated
    Header getHeader(String name);

    /**
     * Make a HTTP GET request.
     * 
     * @tag network,http
     * @param URL URL for the request.
     * @param extraHeaders Extra HTTP headers.
     * @return HTTP input stream.
     */
    HttpConnInputStream get(String URL, String[] extraHeaders);

    /**
     * Make a HTTP POST request.
     * 
     * @tag network,http
     * @param URL URL for the request.
     * @param extraHeaders Extra HTTP headers,
     * @param contentType Content type
     * @param input Input data.
     * @return HTTP input stream.
     */
    HttpConnInputStream post(String URL, String[] extraHeaders, 
            String contentType, byte[] input);
    
    /**
     * Make a HTTP POST request.
     * 
     * @tag network,http
     * @param URL URL for the request.
     * @param extraHeaders Extra HTTP headers,
     * @param contentType Content type
     * @param input Input data.
     * @param useExpectContinue If to use "Expect-Continue" header for this request.
     * @param httpEntity Alternative payload for the request.
     * @return HTTP input stream.
     */
    HttpConnInputStream postWithEntity(String URL, String[] extraHeaders, 
            String contentType, byte[] input, boolean useExpectContinue, HttpEntity httpEntity);
}
