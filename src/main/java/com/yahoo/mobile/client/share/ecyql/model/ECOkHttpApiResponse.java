package com.yahoo.mobile.client.share.ecyql.model;

import okhttp3.Response;

public class ECOkHttpApiResponse extends ECApiResponse {

    private String bodyString;
    private int statusCode;
    private final boolean timeout;

    /**
     * Instantiates ECOkHttpApiResponse
     * @param response response object
     * @param timeout if there was timeout error on this response
     */
    public ECOkHttpApiResponse(final Response response, final boolean timeout) {
        super();
        if (response != null) {
            try {
                // Any failure reading the body leaves bodyString null while the status code is
                // still recorded.
                bodyString = response.body().string();
            } catch (Exception ignored) { }
            // With a null response statusCode stays 0, which callers can tell apart from any real
            // HTTP code.
            statusCode = response.code();
        }
        // Kept apart from the status code because a timeout usually comes with a null response and
        // code 0.
        this.timeout = timeout;
    }

    /**
     * Returns response bodyString
     * @return bodyString response body string, maybe null or length 0 if there's no body in response
     */
    @Override
    public String getBodyString() {
        return bodyString;
    }

    /**
     * Return the status code for current response.  200+ are success response, 400+ are request error
     * from client, 500+ are server error.  return default status code 0 if response is null.
     * @return statusCode status code form current response
     */
    @Override
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * If this response is result of timeout error (socket timeout)
     * @return timeout if response timeouts
     */
    @Override
    public boolean isTimeout() {
        return timeout;
    }

}
