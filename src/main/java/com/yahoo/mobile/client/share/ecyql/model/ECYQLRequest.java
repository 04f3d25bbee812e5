package com.yahoo.mobile.client.share.ecyql.model;

import com.yahoo.mobile.client.share.ecyql.callback.ECApiCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is seed, contains all necessary info to create an api request.
 */
public class ECYQLRequest {
    /**
     * SOURCE retention: only lint tooling sees it; no runtime check limits queryMethod to the
     * constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ECREQUEST_TYPE {}

    // ECYQLRequest methods
    public static final String GET = "GET";
    public static final String PUT = "PUT";
    public static final String POST = "POST";
    public static final String DELETE = "DELETE";

    // yql statement
    private final String yqlStatement;

    // map of query param key/value pairs
    private Map<String, String> queryParams;

    // map of update field param for update purpose
    private Map<String, String> updateFieldParams;


    // map of header key/value pairs
    private final Map<String, String> header;

    // body string
    private final String body;

    // if bodyQuery is true
    private boolean bodyQuery;

    // {@link ECREQUEST_TYPE}
    String queryMethod;

    /**
     * Kept apart from header; it can also be replaced after build through setCookie.
     */
    private String cookie;

    // request callback
    private ECApiCallback apiCallback;

    // timeout info
    private int readTimeout;
    private int writeTimeout;
    private int connectionTimeout;


    /**
     * Sets the apicallback associated with this request
     * @param apiCallback apicallback
     */
    public void setApiCallback(final ECApiCallback apiCallback) {
        this.apiCallback = apiCallback;
    }

    /**
     * Get the external request callback object
     * @return apiCallback (ECApiCallback) callback object
     */
    public ECApiCallback getApiCallback() {
        return apiCallback;
    }

    /**
     * Set the connection timeout for current request
     * @param connectionTimeout the connection timeout
     */
    public void setConnectionTimeout(final int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Timeout on connection attempts which can sometimes sit in a loop while waiting for
     * successful connection.
     * @return connectionTimeout (int) time out value
     */
    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * bodyQueryMode
     * @return bodyQuery boolean flag
     */
    public boolean isBodyQuery() {
        return bodyQuery;
    }

    /**
     * Sets the flag indicating that current ECYQRequest is using request body as YQL statement
     * @param bodyQuery yql statement go in to the request body.
     */
    public void setIsBodyQuery(final boolean bodyQuery) {
        this.bodyQuery = bodyQuery;
    }

    // Getters
    public Map<String, String> getQueryParams() {
        // The builder's map is passed on as is, so later calls on the builder change this map too.
        return queryParams;
    }

    public Map<String, String> getUpdateFieldParams() {
        return updateFieldParams;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }

    public String getQueryMethod() {
        return queryMethod;
    }

    public String getCookie() {
        return cookie;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public String getYqlStatement() {
        return yqlStatement;
    }


    // Setter
    public void setQueryParams(final Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    public void setUpdateFieldParams(final Map<String, String> updateFieldParams) {
        this.updateFieldParams = updateFieldParams;
    }

    public void setQueryMethod(final String method) {
        this.queryMethod = method;
    }

    public void setCookie(final String cookie) {
        this.cookie = cookie;
    }

    public void setReadTimeout(final int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setWriteTimeout(final int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    /**
     * Request builder
     */
    public static class ECYQLRequestBuilder {
        // yql statement
        private final String yqlStatement;

        // map of query param key/value pairs
        private Map<String, String> queryParams;

        // map of update field param for update purpose
        private Map<String, String> updateFieldParams;

        // map of header key/value pairs
        private Map<String, String> header;

        // body string
        private String body;

        // if is bodyQuery
        private boolean bodyQuery = false;

        // {@link ECREQUEST_TYPE}
        String queryMethod = GET;

        private String cookie;

        // request callback
        private ECApiCallback apiCallback;

        // timeout from Read and Write
        // @timeout.read (int) yql client retrieves reponse from server
        // @timeout.write (int) yql write data and options into the server
        private int readTimeout = -1;
        private int writeTimeout = -1;
        private int connectionTimeout = -1;

        public ECYQLRequestBuilder(final String yqlStatement) {
            this.yqlStatement = yqlStatement;
        }

        /**
         * addHeader
         * @param key  header's key
         * @param value  header's key's value
         * @return ECYQLRequestBuilder
         *
         */
        public ECYQLRequestBuilder addHeader(final String key, final String value) {
            // Lazily created; header stays null when no header is added.
            if (header == null) {
                header = new HashMap<>();
            }

            // A repeated key keeps the last value.
            header.put(key, value);
            return this;
        }

        /**
         * Add query parameter
         * @param key  query parameter name
         * @param value  query parameter value
         * @return ECYQLRequestBuilder
         */
        public ECYQLRequestBuilder addQueryParams(final String key, final String value) {
            // If setQueryParams ran first, this adds to the caller's map; a later setQueryParams
            // discards pairs added here.
            if (queryParams == null) {
                queryParams = new HashMap<>();
            }

            queryParams.put(key, value);
            return this;
        }

        /**
         * Build ECYQLRequest object
         * @return ECYQLRequest
         */
        public ECYQLRequest build() {
            // Each build copies the field references, so requests built from one builder share its
            // header and param maps.
            return new ECYQLRequest(this);
        }

        /**
         * Set up API callback
         * @param apiCallback ECApiCallback callback object interface
         * @return ECYQLRequestBuilder
         */
        public ECYQLRequestBuilder setApiCallback(final ECApiCallback apiCallback) {
            this.apiCallback = apiCallback;
            return this;
        }

        /**
         * Sets request body
         * @param bodyString body content string
         * @return ECYQLRequestBuilder
         */
        public ECYQLRequestBuilder setBody(final String bodyString) {
            body = bodyString;
            return this;
        }

        /**
         * Set body query mode, if true then the yqlStatement goes into the request body
         * @param isBodyQuery body string goes to request body
         * @return ECYQLRequestBuilder
         */
        public ECYQLRequestBuilder setBodyQuery(final boolean isBodyQuery) {
            bodyQuery = isBodyQuery;
            return this;
        }

        /**
         * Add cookie
         * @param inCookie cookie string
         * @return ECYQLRequestBuilder
         */
        public ECYQLRequestBuilder setCookie(final String inCookie) {
            cookie = inCookie;
            return this;
        }

        /**
         * Set request method type
         * @param method request method string
         * @return ECYQLRequestBuilder
         */
        public ECYQLRequestBuilder setQueryMethod(final @ECREQUEST_TYPE String method) {
            queryMethod = method;
            return this;
        }

        /**
         * Group of query params
         * @param params key/value pairs
         * @return ECYQLRequestBuilder
         */
        public ECYQLRequestBuilder setQueryParams(final Map<String, String> params) {
            // Keeps the caller's map itself rather than a copy.
            queryParams = params;
            return this;
        }

        /**
         * Lets users set the timeout values
         * @param readTimeoutArg read timeout
         * @param writeTimeoutArg write timeout
         * @param connTimeout connection timeout
         * @return ECYQLRequestBuilder
         */
        public ECYQLRequestBuilder setTimeout(final int readTimeoutArg, final int writeTimeoutArg,
                                              final int connTimeout) {
            this.readTimeout = readTimeoutArg;
            this.writeTimeout = writeTimeoutArg;
            this.connectionTimeout = connTimeout;
            return this;
        }

        /**
         * Sets the update field params
         * @param params key/value params for update
         * @return ECYQLRequestBuilder
         */
        public ECYQLRequestBuilder setUpdateFieldParams(final Map<String, String> params) {
            this.updateFieldParams = params;
            return this;
        }

    }

    // Private request constructor
    private ECYQLRequest(final ECYQLRequestBuilder ecyqlRequestBuilder){
        // Copies references only; mutable maps stay shared with the builder.
        this.yqlStatement = ecyqlRequestBuilder.yqlStatement;
        this.queryParams = ecyqlRequestBuilder.queryParams;
        this.updateFieldParams = ecyqlRequestBuilder.updateFieldParams;
        this.header = ecyqlRequestBuilder.header;
        this.body = ecyqlRequestBuilder.body;
        this.bodyQuery = ecyqlRequestBuilder.bodyQuery;
        this.queryMethod = ecyqlRequestBuilder.queryMethod;
        this.cookie = ecyqlRequestBuilder.cookie;
        this.readTimeout = ecyqlRequestBuilder.readTimeout;
        this.writeTimeout = ecyqlRequestBuilder.writeTimeout;
        this.connectionTimeout = ecyqlRequestBuilder.connectionTimeout;
        this.apiCallback = ecyqlRequestBuilder.apiCallback;
    }

} // end of class
