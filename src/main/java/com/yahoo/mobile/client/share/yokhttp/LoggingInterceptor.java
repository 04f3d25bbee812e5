/*
 * An OkHttp interceptor that passes each request down the chain unchanged and returns the response
 * exactly as received. Before returning, it walks the response headers and formats each name and
 * value pair. Instances come from the static factory, which stores the given label.
 */
package com.yahoo.mobile.client.share.yokhttp;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor
{
    private final String label;
    private LoggingInterceptor(String label)
    {
        this.label = label;
    }


    /**
     * Create a new instance.
     * @param label the label of this interceptor
     * @return A new instance
     */
    public static LoggingInterceptor create(String label)
    {
        return new LoggingInterceptor(label);
    }


    @Override
    public Response intercept(Chain chain) throws IOException
    {
        final Request request = chain.request();

        // Headers are read only after proceed returns, so they are those of the response the rest
        // of the chain produced.
        Response response = chain.proceed(request);

        Headers headers = response.headers();
        int        size    = headers.size();
        for (int i = 0; i < size; i++)
        {
            String.format("   %s:%s", headers.name(i), headers.value(i));
        }

        return response;
    }
}
