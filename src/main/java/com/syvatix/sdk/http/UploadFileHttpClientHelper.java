/*
 * Extends the file client so uploads send the content type registered for the request URL, and
 * report progress through the registered listener by wrapping the body in
 * UploadProgressRequestBody.
 */
package com.syvatix.sdk.http;

import com.syvatix.sdk.storage.ProgressListener;
import com.syvatix.sdk.storage.UploadProgressRequestBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UploadFileHttpClientHelper extends FileHttpClientHelper {
    @Override
    protected Response setInterceptorAction(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();

        Request finalRequest = request.newBuilder()
                .addHeader("Content-Type", getContentTypeMap().get(request.url().toString()))
                .method(request.method(), new UploadProgressRequestBody(request.body(), (ProgressListener) getProgressListenerMap().get(request.url().toString())))
                .build();

        return chain.proceed(finalRequest);
    }


}
